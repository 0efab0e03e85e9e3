/*
 * Compiles the two-camera masked shader pair and publishes its program, locations and full-screen
 * quad buffers as public fields for drawing code to use directly. It matches the front/back/mask
 * layout of the Frx variant and adds "channel" and "aspect" uniforms. Coefficient placeholders in
 * the fragment source are replaced with numbers before compiling.
 */
package app.model;

import android.opengl.GLES20;

public final class DualMaskedProgram implements Releasable {

    /**
     * One full-screen quad, three floats per vertex, in strip order.
     */
    private static final float[] quadVertices = { -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f };
    private static final float[] quadTexCoords = { 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f };
    public final int buffers[];
    public final int vertexCount;
    public final int program;

    public final int positionLocation;
    public final int texCoordLocation;
    public final int frontMatrixLocation;
    public final int backMatrixLocation;
    public final int maskMatrixLocation;
    public final int frontYLocation;
    public final int frontUVLocation;
    public final int backYLocation;
    public final int backUVLocation;
    public final int maskSamplerLocation;
    public final int channelLocation;
	public final int aspectLocation;

    public DualMaskedProgram() {
        // Twelve floats over three per vertex gives four vertices.
        vertexCount = quadVertices.length / 3;
		buffers = GlUtils.createBuffers(quadVertices, quadTexCoords);
		String vertexShaderText = app.model.ShaderText.load("shaders/camera_dual_masked_vertex.glsl");
        String fragmentShaderText = app.model.ShaderText.load("shaders/camera_dual_masked_fragment.glsl");
		// Full-range BT.601 YCbCr-to-RGB coefficients are substituted as text, so the shader
		// compiles with literal constants.
		fragmentShaderText = fragmentShaderText
				.replace("YUV2RGB_RED_CrV", "1.402")
				.replace("YUV2RGB_GREEN_CbU", "0.3441")
				.replace("YUV2RGB_GREEN_CrV", "0.7141")
				.replace("YUV2RGB_BLUE_CbU", "1.772");
		program = GlUtils.createProgram(vertexShaderText, fragmentShaderText);

		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        frontMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrixCameraFront");
        backMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrixCameraBack");
        maskMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrixMask");
        frontYLocation = GLES20.glGetUniformLocation(program, "samplerCameraFrontY");
        frontUVLocation = GLES20.glGetUniformLocation(program, "samplerCameraFrontUV");
        backYLocation = GLES20.glGetUniformLocation(program, "samplerCameraBackY");
        backUVLocation = GLES20.glGetUniformLocation(program, "samplerCameraBackUV");
        maskSamplerLocation = GLES20.glGetUniformLocation(program, "samplerMask");
        // Like any uniform the shader does not use, these lookups return -1, and setting a uniform
        // at -1 is silently ignored by GL.
        channelLocation = GLES20.glGetUniformLocation(program, "channel");
        aspectLocation = GLES20.glGetUniformLocation(program, "aspect");
    }

    @Override
    public void release() {
        // Frees both the program and the two quad buffers; the object is unusable afterwards.
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteBuffers(buffers.length, buffers, 0);
    }
}
