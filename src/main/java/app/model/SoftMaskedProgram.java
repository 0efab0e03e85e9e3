/*
 * Masked draw whose fragment shader also takes a saturation value. drawSoftMasked stores that
 * value and runs drawQuad, which sends it through the beforeDraw hook once the program is current.
 */
package app.model;

import android.opengl.GLES20;

public final class SoftMaskedProgram extends MaskedProgram {

    private final int saturationLocation;
    private float saturationValue;


    public SoftMaskedProgram() {
        super("shaders/camera_soft_masked_fragment.glsl");

        saturationLocation = GLES20.glGetUniformLocation(program, "saturation");
    }

    @Override
    protected void beforeDraw() {
        // Called from drawQuad after glUseProgram, so the uniform lands on this program.
        GLES20.glUniform1f(saturationLocation, saturationValue);
    }

    public void drawSoftMasked(
            final float[] cameraMatrix, final float[] maskMatrix, final float aspect,
            final int cameraTextureIdY, final int cameraTextureIdUV,
            final int maskTextureId, final int channel, final float saturation) {
        // Stored first because beforeDraw reads it inside drawQuad.
        this.saturationValue = saturation;
        super.drawQuad(cameraMatrix, maskMatrix, aspect, cameraTextureIdY, cameraTextureIdUV, maskTextureId, channel);
    }
}
