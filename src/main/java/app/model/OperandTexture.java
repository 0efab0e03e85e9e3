/*
 * Owns a 2D array texture used as a tensor, created with immutable storage in either R32F or
 * RGBA16F. The texture has as many layers as dims[1]. Writes and reads go through OperandTransfer
 * compute shaders, the texture is bound as a layered image, and release deletes it.
 */
package app.model;

import android.opengl.GLES31;

public final class OperandTexture implements Tensor {
    private final int width;
    private final int height;
    private final int depth;
    private final int byteSize;
    final int format;
    final int textureId;

    public static OperandTexture createR32f(final int[] dims) {
        return new OperandTexture(dims, GLES31.GL_R32F);
    }

    public static OperandTexture createRgba16f(final int[] dims) {
        return new OperandTexture(dims, GLES31.GL_RGBA16F);
    }

    private OperandTexture(final int[] dims, final int format) {
        this.format = format;
        // Sets the pixel format for the per-layer uploads: GL_RED for R32F and GL_RGBA for every
        // other format.
        int fmt = this.format == GLES31.GL_R32F ? GLES31.GL_RED : GLES31.GL_RGBA;
        if (dims.length != 4) {
            throw new RuntimeException("Wrong OperandBuffer size !");
        }

        width = dims[3];
        height = dims[2];
        depth = dims[1];
        // Counts 4 bytes per value over width, height and depth, e.g. 8x8 with 3 layers is 768
        // bytes. readFromOperand sizes its output buffer by this value.
        byteSize = width * height * depth * 4;

        final int tmp[] = new int[1];
        GLES31.glGenTextures(1, tmp, 0);
        if (tmp[0] == 0)
            throw new RuntimeException("Can not create texture !!!");
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D_ARRAY, tmp[0]);
        // Allocates one mip level with depth layers, matching the layer count taken from dims[1].
        GLES31.glTexStorage3D(GLES31.GL_TEXTURE_2D_ARRAY, 1, format, width, height, depth);
        for (int i = 0; i < depth; i++) {
            GLES31.glTexSubImage3D(GLES31.GL_TEXTURE_2D_ARRAY, 0, 0, 0, i, width, height, 1, fmt, GLES31.GL_FLOAT, 0);
        }
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D_ARRAY, 0);
        textureId = tmp[0];
    }

    /**
     * Returns the GL internal format, not a byte count. OperandTransfer compares it against the
     * RGBA formats to decide how many channels share a texel.
     */
    @Override
    public int getFloatSize() {
        return format;
    }

    @Override
    public void bindBase(int index, int attr) {
        // Layered binding exposes all layers to the shader, with attr as the access mode.
        GLES31.glBindImageTexture(index, textureId, 0, true, 0, attr, format);
    }

    @Override
    public void write(float[] src) {
        OperandTransfer.writeToOperand(this, src);
    }

    @Override
    public float[] read(int w, int h, int t) {
        return OperandTransfer.readFromTexture(w,h,t);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getChannels() {
        return depth;
    }

    @Override
    public int getBufferId() {
        return textureId;
    }

    @Override
    public int getSizeBytes() {
        return byteSize;
    }

    @Override
    public int getPlane() {
        // Always layer 0, so transfer shaders start at the first layer.
        return 0;
    }

    @Override
    public float[] readAll() {
        return OperandTransfer.readFromOperand(this);
    }

    @Override
    public void release() {
        GLES31.glDeleteTextures(1, new int[]{textureId}, 0);
    }

    @Override
    public String toString() {
        return "OperandTexture{" +
                " c = " + depth +
                " h = " + height +
                " w = " + width +
                " mType = " + (format == GLES31.GL_R32F ? "GLES31.GL_R32F" : format == GLES31.GL_RGBA32F ? "GLES31.GL_RGBA32F" : format == GLES31.GL_RGBA16F ? "GLES31.GL_RGBA16F" : "UNKNOWN") +
                '}';
    }
}
