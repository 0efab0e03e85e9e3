/*
 * Reads a pulse count and strength from the native step (tech id 2), asks for a surface, and sends
 * both values to the UI as message 1002.
 */
package app.model;

import android.os.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PulseTech extends FrxTech {
    private int pulseCount;
    private float pulseStrength;

    public PulseTech() {
        super(2, new TechState(0, 1.0f, 0));
    }

    @Override
    public final TechState getState(final CameraFrame frame) {
        final TechState state = super.getState(frame);
        final ByteBuffer small = frame.smallBuffer;
        // The int and then the float are read from position zero after the native call fills
        // smallBuffer; the rewind readies it for the next frame.
        this.pulseCount = small.getInt();
        this.pulseStrength = small.getFloat();
        ((Buffer) small).rewind();
        return state;
    }

    @Override
    public final String getTechName() {
        return "TechFRXPulse";
    }

    @Override
    public final boolean needsSurface() {
        return true;
    }

    @Override
    public final TechUi getUiState() {
        return new PulsePanel();
    }

    @Override
    public final Message createMessage(final CameraFrame frame) {
        final Message message = Message.obtain();
        message.what = 1002;
        message.arg1 = this.pulseCount;
        // arg2 is an int, so the strength travels as raw float bits; the receiver converts them
        // back with Float.intBitsToFloat.
        message.arg2 = Float.floatToIntBits(this.pulseStrength);
        return message;
    }

    @Override
    protected final void resetState() {
        super.resetState();
        this.pulseCount = 0;
        this.pulseStrength = 0.f;
    }
}
