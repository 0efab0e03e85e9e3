/*
 * Describes a window onto an existing OperandTexture. The view has its own width, height and
 * channel count plus a starting offset, while the texture id and format come from the underlying
 * texture. Transfers pass the offset to the shaders through getPlane, yet bindBase still binds
 * every layer of the shared texture.
 */
package app.model;

import android.opengl.GLES31;

public final class OperandTextureView implements Tensor {
    private final OperandTexture operand;
    private final int width;
    private final int height;
    private final int depth;
    private final int offset;

    public OperandTextureView(final OperandTexture operand, int[] dims, final int offset) {
        this.width = dims[3];
        this.height = dims[2];
        this.depth = dims[1];
        this.operand = operand;
        this.offset = offset;
    }

    @Override
    public int getFloatSize() {
        return operand.getFloatSize();
    }

    @Override
    public void bindBase(int index, int attr) {
        GLES31.glBindImageTexture(index, operand.textureId, 0, true, 0, attr, operand.format);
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
        return operand.getBufferId();
    }

    @Override
    public int getSizeBytes() {
        // Uses the same 4-bytes-per-value rule as OperandTexture but with the view's dims, e.g. 2
        // channels of 4x4 give 128 bytes.
        return depth * height * width * 4;
    }

    @Override
    public int getPlane() {
        return offset;
    }

    @Override
    public float[] readAll() {
        final float[] res = OperandTransfer.readFromOperand(this);
        return res;
    }

    /**
     * Deleting the texture is left to the underlying OperandTexture's release.
     */
    @Override
    public void release() {

    }
}
