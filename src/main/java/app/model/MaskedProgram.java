/*
 * Base for programs that draw a YUV camera frame through a mask texture: the constructor pairs a
 * shared vertex shader with the subclass's fragment shader, substitutes the YUV-to-RGB
 * coefficients and creates vertex buffers for a fixed full-screen quad. drawQuad makes the program
 * current, binds geometry, both matrices, the camera's luma and chroma textures and the mask, sets
 * aspect and channel, then calls the beforeDraw hook before drawing and restoring GL state.
 * Subclasses add uniforms through that hook, using the protected program handle to look up their
 * locations.
 */
package app.model;

import android.opengl.GLES20;
import android.opengl.GLES31;

public abstract class MaskedProgram implements Releasable {
    private static final float[] vertices = {-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
    private static final float[] texCoords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private final int vertexCount;
    private final int[] buffers;

    private final int aspectLocation;
    private final int channelLocation;
    private final int cameraYLocation;
    private final int cameraUVLocation;
    private final int positionLocation;
    private final int texCoordLocation;
    private final int maskSamplerLocation;
	private final int cameraMatrixLocation;
	private final int maskMatrixLocation;

	protected final int program;

    /**
     * Package-private, so only subclasses in this package can supply a fragment shader.
     */
    MaskedProgram(final String fragmentShaderName) {
		vertexCount = vertices.length / 3;
		// buffers[0] holds positions and buffers[1] texture coordinates, the order drawQuad binds
		// them in.
		buffers = GlUtils.createBuffers(vertices, texCoords);
        String vertexShaderText = app.model.ShaderText.load("shaders/camera_masked_vertex.glsl");
        String fragmentShaderText = app.model.ShaderText.load(fragmentShaderName);
		fragmentShaderText = fragmentShaderText
				.replace("YUV2RGB_RED_CrV", "1.402")
				.replace("YUV2RGB_GREEN_CbU", "0.3441")
				.replace("YUV2RGB_GREEN_CrV", "0.7141")
				.replace("YUV2RGB_BLUE_CbU", "1.772");
		program = GlUtils.createProgram(vertexShaderText, fragmentShaderText);

		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
        cameraMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrixCamera");
        maskMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrixMask");
        cameraYLocation = GLES20.glGetUniformLocation(program, "samplerCameraY");
        cameraUVLocation = GLES20.glGetUniformLocation(program, "samplerCameraUV");
        maskSamplerLocation = GLES20.glGetUniformLocation(program, "samplerMask");
        channelLocation = GLES20.glGetUniformLocation(program, "channel");
        aspectLocation = GLES20.glGetUniformLocation(program, "aspect");
    }

    protected void beforeDraw() {
        // setup custom uniforms here
    }

    protected final void drawQuad(
            final float[] cameraMatrix, final float[] maskMatrix, final float aspect,
            final int cameraTextureIdY, final int cameraTextureIdUV,
            final int maskTextureId, final int channel) {
        GLES20.glUseProgram(program);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        // Stride 12 is three floats per vertex; the final 0 is an offset into the bound buffer,
        // not a client pointer.
        GLES20.glVertexAttribPointer(
                positionLocation, 3, GLES20.GL_FLOAT,
                false, 12, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        // Stride 8 is two floats per vertex.
        GLES20.glVertexAttribPointer(
                texCoordLocation, 2, GLES20.GL_FLOAT,
                false, 8, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        GLES20.glUniformMatrix4fv(cameraMatrixLocation, 1, false, cameraMatrix, 0);
        GLES20.glUniformMatrix4fv(maskMatrixLocation, 1, false, maskMatrix, 0);       
        // Units 0 to 2 are taken here, so subclass textures must use unit 3 or higher.
        GlUtils.bindTexture(0, cameraYLocation, cameraTextureIdY, false);
        
        GlUtils.bindTexture(1, cameraUVLocation, cameraTextureIdUV, false);        
        GlUtils.bindTexture(2, maskSamplerLocation, maskTextureId, false);        
        
        GLES20.glUniform1f(aspectLocation, aspect);
        // glUniform1i on GLES31 is the same entry point as in GLES20; channel is an integer
        // uniform, unlike the float aspect.
        GLES31.glUniform1i(channelLocation, channel);

        // Runs after glUseProgram, because glUniform calls apply to the current program, and
        // before glDrawArrays, so the values take part in this draw.
        beforeDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // Unbinding the buffer and the program leaves no state behind for later draws.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public final void release() {
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteBuffers(buffers.length, buffers, 0);
    }
}
