package app.model;

import android.opengl.GLES20;

/** A framebuffer with one RGBA colour texture attached. */
public final class FrameBuffer implements Releasable {
    public final int framebufferId;
    public final int textureId;

    private FrameBuffer(int framebufferId, int textureId) {
        this.framebufferId = framebufferId;
        this.textureId = textureId;
    }

    public static FrameBuffer create(int width, int height) {
        int[] ids = new int[1];
        GlUtils.generateTextures(ids);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        int[] fbo = new int[1];
        GLES20.glGenFramebuffers(1, fbo, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, ids[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtils.checkGlError("FrameBuffer.create");
        return new FrameBuffer(fbo[0], ids[0]);
    }

    @Override
    public void release() {
        GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
