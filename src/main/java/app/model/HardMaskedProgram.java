/*
 * Masked draw whose fragment shader can also sample a background RGB image. drawHardMasked stores
 * the image texture id and then runs the shared drawQuad, whose beforeDraw hook sends that id
 * while the program is current.
 */
package app.model;

import android.opengl.GLES20;

public final class HardMaskedProgram extends MaskedProgram {
    private final int useImageBackLocation;
    private final int imageSamplerLocation;
    private int imageBackValue;


    public HardMaskedProgram() {
        super("shaders/camera_hard_masked_fragment.glsl");

        // Looked up after super() returns because program is only assigned inside the base
        // constructor.
        useImageBackLocation = GLES20.glGetUniformLocation(program, "useImageBack");
        imageSamplerLocation = GLES20.glGetUniformLocation(program, "samplerImageRGB");
    }

    @Override
    protected void beforeDraw() {
        // The same id is used both as the useImageBack value and as the texture bound on unit 3,
        // so an id of 0 sends 0.0 and binds no texture; unit 3 stays clear of the base class's
        // units 0 to 2.
        GLES20.glUniform1f(useImageBackLocation, imageBackValue);
		GlUtils.bindTexture(3, imageSamplerLocation, imageBackValue, false);
    }

    public void drawHardMasked(
            final float[] cameraMatrix, final float[] maskMatrix, final float aspect,
            final int cameraTextureIdY, final int cameraTextureIdUV,
            final int maskTextureId, final int channel, final int backImageTextureId) {
        // Must be stored before drawQuad, because beforeDraw reads it during that call.
        this.imageBackValue = backImageTextureId;
        super.drawQuad(cameraMatrix, maskMatrix, aspect, cameraTextureIdY, cameraTextureIdUV, maskTextureId, channel);
    }
}
