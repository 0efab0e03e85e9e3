/*
 * Reads the hair and skin colours that the native step (tech id 3) writes into the small buffer
 * and sends them to the UI as message 1003.
 */
package app.model;

import android.os.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class HairSkinTech extends FrxTech {
    private int skinColor;
    private int hairColor;

    public HairSkinTech() {
        super(3, new TechState(0, 1.0f, 0));
    }

    @Override
    public final TechState getState(final CameraFrame frame) {
        final TechState state = super.getState(frame);
        final ByteBuffer small = frame.smallBuffer;
        // Hair comes first and skin second, read from position zero of smallBuffer after the
        // native call; the rewind that follows readies the buffer for the next frame.
        this.hairColor = small.getInt();
        this.skinColor = small.getInt();
        ((Buffer) small).rewind();
        return state;
    }

    @Override
    public final String getTechName() {
        return "TechFRXHairSkinColors";
    }

    @Override
    public final Message createMessage(final CameraFrame frame) {
        final Message message = Message.obtain();
        message.what = 1003;
        message.arg1 = this.hairColor;
        message.arg2 = this.skinColor;
        return message;
    }

    @Override
    public final TechUi getUiState() {
        return new HairSkinColorPanel();
    }

    @Override
    protected final void resetState() {
        // Zeroed on restart so that a message sent before the next frame carries 0 rather than an
        // old colour.
        super.resetState();
        this.hairColor = 0;
        this.skinColor = 0;
    }
}
