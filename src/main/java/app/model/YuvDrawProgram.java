/*
 * Draws a YUV frame, given as separate luma and chroma textures, as RGB using shaders written
 * inline. Quad geometry is fixed once in the constructor from releaseSlope, either full screen or
 * a smaller inset square, and kept in two vertex buffers. draw binds those buffers, applies the
 * texture matrix to the coordinates, samples luma on unit 0 and chroma on unit 1, then unbinds
 * everything.
 */
package app.model;

import android.opengl.GLES20;

public final class YuvDrawProgram implements Releasable {
    private static final float[] texCoords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final int[] buffers;
    private final int vertexCount;

    private final int program;
    private final int baseYLocation;
	private final int baseUVLocation;
    private final int positionLocation;
    private final int texCoordLocation;
	private final int texMatrixLocation;


    /**
     * The slope is used only here, so changing the on-screen quad needs a new instance.
     */
    public YuvDrawProgram(float releaseSlope) {
        float[] drawVertices = getDrawVertices(releaseSlope);
        vertexCount = drawVertices.length / 3;
        buffers = GlUtils.createBuffers(drawVertices, texCoords);
        // Passes positions through unchanged and maps each texture coordinate through uTexMatrix,
        // keeping only x and y.
        String vertexShaderText =
                "   uniform mat4 uTexMatrix;                        \n" +
                        "  attribute vec4 a_position;                      \n" +
                        "  attribute vec2 a_texCoord;                      \n" +
                        "  varying vec2 v_texCoord;                        \n" +
                        "  void main()                                     \n" +
                        "  {                                               \n" +
                        "     gl_Position = a_position;                    \n" +
                        "     vec4 texCoord = vec4(a_texCoord, 0.0, 1.0);  \n" +
                        "     v_texCoord = (uTexMatrix * texCoord).xy;     \n" +
                        "  }                                               \n";
        // With a LUMINANCE_ALPHA chroma texture, r holds the first byte of each pair and a the
        // second, so this shader reads V from the first byte and U from the second; the numbers
        // are concatenated as Java doubles, which print as valid GLSL literals such as 1.402.
        String fragmentShaderText = "   precision mediump float;                                                        \n" +
                "  varying vec2 v_texCoord;                                                        \n" +
                "  uniform sampler2D s_baseMapY;                                                   \n" +
                "  uniform sampler2D s_baseMapUV;                                                  \n" +
                "  void main()                                                                     \n" +
                "  {                                                                               \n" +
                "     float y = texture2D(s_baseMapY, v_texCoord).r;                               \n" +
                "     vec4  uv = texture2D(s_baseMapUV, v_texCoord);                               \n" +
                "     float u = uv.a - 0.5;                                                        \n" +
                "     float v = uv.r - 0.5;                                                        \n" +
                "     float r = y + " + 1.402 + " * v;                                   \n" +
                "     float g = y - " + 0.3441 + " * u - " + 0.7141 + " * v; \n" +
                "     float b = y + " + 1.772 + " * u;                                  \n" +
                "     gl_FragColor = vec4(r, g, b, 1.0);                                           \n" +
                "  }                                                                               \n";
        program = GlUtils.createProgram(vertexShaderText, fragmentShaderText);
        positionLocation = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "uTexMatrix");
        baseYLocation = GLES20.glGetUniformLocation(program, "s_baseMapY");
        baseUVLocation = GLES20.glGetUniformLocation(program, "s_baseMapUV");
    }

    // A slope rounding to 1 draws the full screen; otherwise an inset quad whose
    // bottom and right edges depend on the slope.
    private static float[] getDrawVertices(float lastSlope) {

        // Math.round maps any slope from 0.5 up to just below 1.5 to 1, so all of those draw full
        // screen.
        if (Math.round(lastSlope) == 1) {
            return new float[]{
                    -1f, -1f, 0f,
                    1f, -1f, 0f,
                    -1f, 1f, 0f,
                    1f, 1f, 0f
            };
        } else {
            // The inset quad is a square of side 2 * slope in clip space with its top-left corner
            // fixed at (-0.92, 0.8933333), since right minus left and top minus bottom both reduce
            // to doubledSlope; e.g. slope 0.3 gives bottom 0.29333334 and right -0.32.
            final float doubledSlope = lastSlope * 2.0f;
            final float bottom = 1.0f - doubledSlope - 0.10666666f;
            final float right = doubledSlope + -1.0f + 0.08f;
            return new float[]{
                    -0.92f, bottom, 0f,
                    right, bottom, 0f,
                    -0.92f, 0.8933333f, 0f,
                    right, 0.8933333f, 0f
            };
        }


    }

    public void draw(int textureIdY, int textureIdUV, float[] texMatrix) {

        GLES20.glUseProgram(program);

        // Positions are read from buffers[0] at three floats per vertex (stride 12).
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        // Texture coordinates come from buffers[1] at two floats per vertex.
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // texMatrix must hold at least 16 floats in column-major order.
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, texMatrix, 0);

        GlUtils.bindTexture(0, baseYLocation, textureIdY, false);
        GlUtils.bindTexture(1, baseUVLocation, textureIdUV, false);


        // vertexCount is four, one strip of two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public void release() {
        // Deletes the program and both vertex buffers.
        GLES20.glDeleteProgram(program);
        GLES20.glDeleteBuffers(buffers.length, buffers, 0);
    }
}
