package app.model;

import android.opengl.GLES30;

/**
 * A frame's render target: two RGBA16F textures of width x height that the networks write their
 * output into and the renderer samples.
 */
public final class CameraParams implements Releasable {
    public final int width;
    public final int height;
    public final int textureId;
    private final int[] textureIds = new int[2];

    public CameraParams(int width, int height) {
        this.width = width;
        this.height = height;
        GlUtils.generateTextures(textureIds);
        for (int id : textureIds) {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, id);
            GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, GLES30.GL_RGBA16F, width, height);
        }
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        textureId = textureIds[0];
    }

    public int getSecondaryTextureId() {
        return textureIds[1];
    }

    @Override
    public void release() {
        GLES30.glDeleteTextures(2, textureIds, 0);
    }
}
