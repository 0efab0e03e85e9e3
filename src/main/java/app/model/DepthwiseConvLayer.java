/*
 * Sets up a depthwise 2D convolution on the GPU. The constructor copies the weight, bias and alpha
 * blocks out of a shared half-float buffer into either storage buffers or textures. addParams
 * turns the layer geometry into constants for the conv2D_depth_wise shader, and bindResources
 * attaches the three objects to fixed binding points before a dispatch, while release frees them
 * after the superclass cleanup. The storage kind chosen in the constructor must agree with the
 * backend field read in bindResources and release, because buffer ids and texture ids are separate
 * GL object kinds.
 */
package app.model;

import android.opengl.GLES31;

import java.nio.ShortBuffer;
import java.util.List;

/**
 * Operational Kernel Texture representation
 */
public final class DepthwiseConvLayer extends BaseOperation {

    private final int weightTexture;
    private final int biasTexture;
    private final int alphaTexture;

    public DepthwiseConvLayer(int operandType, int operationIndex, LayerParams params, ShortBuffer weightsBuffer) {
        super(operandType, operationIndex, params, weightsBuffer, 2);
        // These offsets and sizes locate each block inside weightsBuffer and come from the layer's
        // named parameters.
        int filterOffset = params.getParam("WEIGHT_OFFSET");
        int filterSize = params.getParam("WEIGHT_SIZE");
        int biasOffset = params.getParam("BIAS_OFFSET");
        int biasSize = params.getParam("BIAS_SIZE");
        int alphaOffset = params.getParam("ALPHA_OFFSET");
        int alphaSize = params.getParam("ALPHA_SIZE");


        //LINEAR OR TEXTURE MODE
        if (operandType == 0) {
            // Type 0 keeps each block as a flat storage buffer; in this mode alpha is created even
            // when its size is zero.
            weightTexture = GlUtils.createStorageBuffer(weightsBuffer, filterOffset, filterSize);
            biasTexture = GlUtils.createStorageBuffer(weightsBuffer, biasOffset, biasSize);
            alphaTexture = GlUtils.createStorageBuffer(weightsBuffer, alphaOffset, alphaSize);
        } else {
            // Kernel width is kernelSize[1] and height is kernelSize[0], the same order addParams
            // uses for kernelSize_x and kernelSize_y.
            weightTexture = TextureUtil.createKernelTexture(weightsBuffer, filterOffset, params.kernelSize[1], params.kernelSize[0], params.getInputDepth(), 1, params.getInputChannels());
            biasTexture = TextureUtil.createVectorTexture(weightsBuffer, biasOffset, params.getOutput().getChannels(), params.getInputChannels());
            if (alphaSize > 0) {
                alphaTexture = TextureUtil.createVectorTexture(weightsBuffer, alphaOffset, params.getOutput().getChannels(), params.getInputChannels());
            } else {
                // Without alpha data the id stays 0, and glDeleteTextures in release ignores a 0
                // name.
                alphaTexture = 0;
            }
        }
        GlUtils.checkGlError("LOAD CONVOLUTION");
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/conv2D_depth_wise.glsl";
    }

    @Override
    public void addParams(List<ShaderConstant> params, LayerParams opParams) {
        params.add(ShaderConstant.ofInt("inputWidth", opParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("inputHeight", opParams.getInputHeight()));

        params.add(ShaderConstant.ofInt("outputWidth", opParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("outputHeight", opParams.getOutputHeight()));

        params.add(ShaderConstant.ofInt("kernelSize_x", opParams.kernelSize[1]));
        params.add(ShaderConstant.ofInt("kernelSize_y", opParams.kernelSize[0]));

        params.add(ShaderConstant.ofInt("stride_x", opParams.strides[1]));
        params.add(ShaderConstant.ofInt("stride_y", opParams.strides[0]));

        // padding holds Y start, Y end, X start and X end at indexes 0 to 3.
        params.add(ShaderConstant.ofInt("padSizeX_start", opParams.padding[2]));
        params.add(ShaderConstant.ofInt("padSizeX_end", opParams.padding[3]));
        params.add(ShaderConstant.ofInt("padSizeY_start", opParams.padding[0]));
        params.add(ShaderConstant.ofInt("padSizeY_end", opParams.padding[1]));

        // Channels are packed four to a vec4, so depth 32 gives 8; integer division drops any
        // remainder, so depth 30 gives 7.
        params.add(ShaderConstant.ofInt("channelsCount", opParams.getInputDepth() / 4));

        // The end padding is added on top of getPaddedWidth; the padded height below is built the
        // same way.
        params.add(ShaderConstant.ofInt("paddedWidth", opParams.getPaddedWidth() + opParams.padding[3]));
        params.add(ShaderConstant.ofInt("paddedHeight", opParams.getPaddedHeight() + opParams.padding[1]));

        params.add(ShaderConstant.ofInt("kernelPlane", opParams.getKernelPlane()));
        params.add(ShaderConstant.ofInt("inputPlane", opParams.getInputPlane()));
        params.add(ShaderConstant.ofInt("outputPlane", opParams.getOutputPlane()));
    }


    @Override
    public void bindResources(float[] modelMatrix, int[] inputTextures, int[] outputTextures) {
        //LINEAR OR TEXTURE MODE
        if (backend == 0) {
            // Binding points 3, 4 and 7 must match the shader's declarations, and both branches
            // use the same numbers.
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 3, weightTexture);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 4, biasTexture);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 7, alphaTexture);
        } else {
            GLES31.glBindImageTexture(3, weightTexture, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
            GLES31.glBindImageTexture(4, biasTexture, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
            GLES31.glBindImageTexture(7, alphaTexture, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
        }
    }

    @Override
    public void release() {
        super.release();
        if (backend == 0) {
            GLES31.glDeleteBuffers(3, new int[]{weightTexture, biasTexture, alphaTexture}, 0);
        } else {
            GLES31.glDeleteTextures(3, new int[]{weightTexture, biasTexture, alphaTexture}, 0);
        }
    }

}
