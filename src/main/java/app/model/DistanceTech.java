/*
 * Reads a ruler side and value that the native step (tech id 1) leaves in the frame's small
 * buffer, and forwards them to the UI as message 1001.
 */
package app.model;

import android.os.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DistanceTech extends FrxTech {
    private float rulerValue;
    private int rulerSide;

    public DistanceTech() {
        super(1, new TechState(0, 1.0f, 0));
    }

    @Override
    public final TechState getState(final CameraFrame frame) {
        // The native call in super.getState fills smallBuffer first; the int and the float must be
        // read in this order from position zero, and the rewind then readies the buffer for the
        // next frame.
        final TechState state = super.getState(frame);
        final ByteBuffer small = frame.smallBuffer;
        this.rulerSide = small.getInt();
        this.rulerValue = small.getFloat();
        ((Buffer) small).rewind();
        return state;
    }

    @Override
    public final String getTechName() {
        return "TechFRXRuler";
    }

    @Override
    public final Message createMessage(final CameraFrame frame) {
        final Message message = Message.obtain();
        message.what = 1001;
        // arg1 is an int, so the float's raw bits are packed; the receiver needs
        // Float.intBitsToFloat to get the value back.
        message.arg1 = Float.floatToIntBits(this.rulerValue);
        message.arg2 = this.rulerSide;
        return message;
    }

    @Override
    public final TechUi getUiState() {
        return new RulerPanel();
    }

    @Override
    protected final void resetState() {
        super.resetState();
        this.rulerValue = 0.f;
        this.rulerSide = 0;
    }
}
