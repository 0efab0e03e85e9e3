/*
 * Compiles the texture-pass shader pair from assets, looks up its attribute and uniform locations,
 * and creates GL buffers for a quad that covers the viewport. Callers bind these handles
 * themselves and call release to delete the program and buffers. The constructor and release both
 * issue GLES20 calls, so they must run on a thread with a current GL context.
 */
package app.model;

import android.opengl.GLES20;

/**
 * Draws one RGBA texture over the whole viewport. The caller binds the buffers and uniforms
 * through the public fields.
 */
public final class TexturePassProgram implements Releasable {
    /**
     * Four corners in clip space with x, y and z each, in the order bottom-left, bottom-right,
     * top-left, top-right.
     */
    private static final float[] vertices = {-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
    /**
     * One texture coordinate pair per corner, in the same order, so the texture maps upright onto
     * the quad.
     */
    private static final float[] texCoords = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public final int programId;
    public final int[] buffers;
    public final int vertexCount;
    public final int positionLocation;
    public final int texCoordLocation;
    public final int texMatrixLocation;
    public final int textureLocation;
    public final boolean externalTexture = false;

    public TexturePassProgram() {
        // Three floats per vertex, so 12 / 3 = 4 vertices.
        vertexCount = vertices.length / 3;
        buffers = GlUtils.createBuffers(vertices, texCoords);
        programId = GlUtils.createProgram(ShaderText.load("shaders/texture_pass_vertex.glsl"),
                ShaderText.load("shaders/texture_pass_fragment.glsl"));
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        texMatrixLocation = GLES20.glGetUniformLocation(programId, "uTexMatrix");
        textureLocation = GLES20.glGetUniformLocation(programId, "sTexture");
    }

    @Override
    public void release() {
        GLES20.glDeleteProgram(programId);
        GLES20.glDeleteBuffers(buffers.length, buffers, 0);
    }
}
