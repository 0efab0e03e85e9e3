/*
 * Loads the weight, bias and alpha regions of a 16-bit ShortBuffer into GPU objects while the
 * object is built. Backend 0 uses shader storage buffers and any other backend uses textures.
 * addParams supplies the integer constants for conv2D.glsl, all derived from LayerParams.
 * bindResources attaches the three objects to bindings 3, 4 and 7 in the form that matches the
 * backend, and release deletes them after the parent has released its own resources. Like any GLES
 * call, the constructor needs a current GL context.
 */
package app.model;

import android.opengl.GLES31;

import java.nio.ShortBuffer;
import java.util.List;

public final class ConvOperation extends BaseOperation {
    private final int weightsTex;
    private final int biasTex;
    private final int alphaTex;

    public ConvOperation(int backend, int version, LayerParams params, ShortBuffer weights) {
        super(backend, version, params, weights, 2);
        // getParam returns 0 for a missing key, so a layer with no alpha region gets offset 0 and
        // size 0 here.
        int weightOffset = params.getParam("WEIGHT_OFFSET");
        int weightSize = params.getParam("WEIGHT_SIZE");
        int biasOffset = params.getParam("BIAS_OFFSET");
        int biasSize = params.getParam("BIAS_SIZE");
        int alphaOffset = params.getParam("ALPHA_OFFSET");
        int alphaSize = params.getParam("ALPHA_SIZE");
        // A local is used because alphaTex is final and must be assigned exactly once after both
        // branches. On the texture path it stays 0 when there is no alpha region.
        int alpha = 0;
        if (backend == 0) {
            weightsTex = GlUtils.createStorageBuffer(weights, weightOffset, weightSize);
            biasTex = GlUtils.createStorageBuffer(weights, biasOffset, biasSize);
            // On the buffer path the alpha buffer is created unconditionally, whatever alphaSize
            // is, unlike the texture branch below.
            alpha = GlUtils.createStorageBuffer(weights, alphaOffset, alphaSize);
        } else {
            // kernelSize is stored as {height, width}, so index 1 is passed as the kernel width
            // and index 0 as the height.
            weightsTex = TextureUtil.createKernelTexture(weights, weightOffset, params.kernelSize[1],
                    params.kernelSize[0], params.getInputDepth(),
                    params.getOutputChannels(), params.getInputChannels());
            biasTex = TextureUtil.createVectorTexture(weights, biasOffset,
                    params.getOutput().getChannels(),
                    params.getInputChannels());
            // With no alpha data, alphaTex stays 0. glDeleteTextures ignores the name 0 when
            // release runs.
            if (alphaSize > 0) {
                alpha = TextureUtil.createVectorTexture(weights, alphaOffset,
                        params.getOutput().getChannels(),
                        params.getInputChannels());
            }
        }
        alphaTex = alpha;
        GlUtils.log("LOAD CONVOLUTION");
    }

    @Override
    public final String getShaderPath() {
        return "shaders/operations/conv2D.glsl";
    }

    @Override
    public final void addParams(List<ShaderConstant> params, LayerParams layerParams) {
        params.add(ShaderConstant.ofInt("inputWidth", layerParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("inputHeight", layerParams.getInputHeight()));
        params.add(ShaderConstant.ofInt("outputWidth", layerParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("outputHeight", layerParams.getOutputHeight()));
        // The x/y pairs take index 1 and 0 of kernelSize and strides ({height, width}). Padding is
        // {top, bottom, left, right}, so X uses entries 2 and 3 and Y uses entries 0 and 1.
        params.add(ShaderConstant.ofInt("kernelSize_x", layerParams.kernelSize[1]));
        params.add(ShaderConstant.ofInt("kernelSize_y", layerParams.kernelSize[0]));
        params.add(ShaderConstant.ofInt("stride_x", layerParams.strides[1]));
        params.add(ShaderConstant.ofInt("stride_y", layerParams.strides[0]));
        params.add(ShaderConstant.ofInt("padSizeX_start", layerParams.padding[2]));
        params.add(ShaderConstant.ofInt("padSizeX_end", layerParams.padding[3]));
        params.add(ShaderConstant.ofInt("padSizeY_start", layerParams.padding[0]));
        params.add(ShaderConstant.ofInt("padSizeY_end", layerParams.padding[1]));
        // Channels are counted in groups of four using integer division, e.g. 16 input channels
        // give channelsCount 4.
        params.add(ShaderConstant.ofInt("channelsCount", layerParams.getInputDepth() / 4));
        params.add(ShaderConstant.ofInt("filtersCount", layerParams.getOutputChannels() / 4));
        // getPaddedWidth returns the raw input width, so only the end padding is added here, e.g.
        // width 32 with right padding 1 gives 33.
        params.add(ShaderConstant.ofInt("paddedWidth", layerParams.getPaddedWidth() + layerParams.padding[3]));
        params.add(ShaderConstant.ofInt("paddedHeight", layerParams.getPaddedHeight() + layerParams.padding[1]));
        params.add(ShaderConstant.ofInt("kernelPlane", layerParams.getKernelPlane()));
        params.add(ShaderConstant.ofInt("inputPlane", layerParams.getInputPlane()));
        params.add(ShaderConstant.ofInt("outputPlane", layerParams.getOutputPlane()));
        // Multiplication happens before division, e.g. a 3x3 kernel over 16 channels gives 9 * 16
        // / 4 = 36.
        params.add(ShaderConstant.ofInt("filterSize", layerParams.getKernelPlane() *
                layerParams.getInputDepth() / 4));
    }

    @Override
    public final void bindResources(float[] state, int[] primary, int[] staging) {
        // Binding indices 3, 4 and 7 must match the layout declared in the shader. The buffer path
        // returns before the image bindings.
        if (backend == 0) {
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 3, weightsTex);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 4, biasTex);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 7, alphaTex);
            return;
        }
        // Layer 0 of each texture is bound layered, read-only, in RGBA16F format.
        GLES31.glBindImageTexture(3, weightsTex, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
        GLES31.glBindImageTexture(4, biasTex, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
        GLES31.glBindImageTexture(7, alphaTex, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
    }

    @Override
    public final void release() {
        // The parent releases its resources first, then this class frees the weight, bias and
        // alpha objects that match the backend.
        super.release();
        if (backend == 0) {
            GLES31.glDeleteBuffers(3, new int[]{weightsTex, biasTex, alphaTex}, 0);
        } else {
            GLES31.glDeleteTextures(3, new int[]{weightsTex, biasTex, alphaTex}, 0);
        }
    }
}
