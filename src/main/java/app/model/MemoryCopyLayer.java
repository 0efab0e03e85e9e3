/*
 * Copies one tensor into another without a shader. Buffer operands go through glCopyBufferSubData,
 * and texture operands go through a read framebuffer and glCopyTexSubImage3D. The framebuffer is
 * created in the constructor, reused on every bind and deleted in release. The input and output
 * tensors come from params, not from the id arrays that bind receives.
 */
package app.model;

import android.opengl.GLES31;

/**
 * Will create mapping operand - operation - new operand
 */
@Deprecated
public final class MemoryCopyLayer implements OperandSource {

    private final LayerParams params;
    private final int operandType;
    private final int[] framebufferIds = new int[1];

    public MemoryCopyLayer(int operandType, LayerParams params) {
        this.operandType = operandType;
        this.params = params;
        GLES31.glGenFramebuffers(1, framebufferIds, 0);
    }

    @Override
    public void bind(float[] modelMatrix, int[] inputBuffers, int[] outputBuffers) {
        Tensor inputBuffer = params.inputs.get(0);
        Tensor outputBuffer = params.outputs.get(0);

        if (operandType == 0) {
            Tensor inputOperand = inputBuffer;
            Tensor outputOperand = outputBuffer;

            // getPlane values serve as byte offsets into the source and destination buffers, and
            // the copy length is the whole input size in bytes.
            GLES31.glBindBuffer(GLES31.GL_COPY_READ_BUFFER, inputOperand.getBufferId());
            GLES31.glBindBuffer(GLES31.GL_COPY_WRITE_BUFFER, outputOperand.getBufferId());

            GLES31.glCopyBufferSubData(
                    GLES31.GL_COPY_READ_BUFFER,
                    GLES31.GL_COPY_WRITE_BUFFER,
                    inputOperand.getPlane(),
                    outputOperand.getPlane(),
                    inputOperand.getSizeBytes());
        } else if (operandType == 1) {

            Tensor inputOperand = inputBuffer;
            Tensor outputOperand = outputBuffer;

            GLES31.glBindFramebuffer(GLES31.GL_READ_FRAMEBUFFER, framebufferIds[0]);
            {
                GLES31.glBindTexture(GLES31.GL_TEXTURE_2D_ARRAY, outputOperand.getBufferId());
                // The plane divided by 4 selects the array layer, so plane 8 reads layer 2; the
                // copied region is the input's width by its height.
                GLES31.glFramebufferTextureLayer(GLES31.GL_READ_FRAMEBUFFER, GLES31.GL_COLOR_ATTACHMENT0, inputOperand.getBufferId(), 0, inputOperand.getPlane() / 4);
                GLES31.glCopyTexSubImage3D(GLES31.GL_TEXTURE_2D_ARRAY, 0, 0, 0, outputOperand.getPlane() / 4, 0, 0, inputOperand.getWidth(), inputOperand.getHeight());
                // Unbinding the texture and then the framebuffer keeps later GL calls from
                // touching these objects.
                GLES31.glBindTexture(GLES31.GL_TEXTURE_2D_ARRAY, 0);
            }
            GLES31.glBindFramebuffer(GLES31.GL_READ_FRAMEBUFFER, 0);
        } else {
            throw new RuntimeException("Unknown operand type");
        }
    }

    @Override
    public void release() {
        GLES31.glBindTexture(GLES31.GL_TEXTURE_2D_ARRAY, 0);
        GLES31.glBindFramebuffer(GLES31.GL_READ_FRAMEBUFFER, 0);
        GLES31.glDeleteFramebuffers(1, framebufferIds, 0);
    }

    @Override
    public Tensor getOperand() {
        return params.getOutput();
    }
}
