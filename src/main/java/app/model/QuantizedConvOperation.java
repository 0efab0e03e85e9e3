/*
 * Convolution over quantized byte weights. The constructor loads the weight, bias and alpha
 * regions of qWeights into shader storage buffers when the backend is 0. On other backends it
 * repacks the weights into an RGBA8 2D array texture and builds vector textures for bias and
 * alpha. addParams adds the same integer constants as ConvOperation, decodes the parent's
 * weightData into a float array constant and uploads that array to a uniform buffer. bindResources
 * binds bindings 3, 4 and 7 and, on the texture path, the uniform buffer at binding 8, so
 * addParams has to run before that binding is meaningful. release deletes every object, including
 * the uniform buffer.
 */
package app.model;

import android.opengl.GLES31;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

public final class QuantizedConvOperation extends BaseOperation {
    private final int weightsTex;
    private final int biasTex;
    private final int alphaTex;
    /**
     * Handle of the uniform buffer. It is not final because addParams assigns it, and it is 0
     * until then.
     */
    private int weightsBuffer;

    /**
     * weights feeds the parent and the uniform array built in addParams. qWeights supplies the
     * byte data, read at the offsets given by the layer constants.
     */
    public QuantizedConvOperation(int backend, int version, LayerParams params, ShortBuffer weights, ByteBuffer qWeights) {
        super(backend, version, params, weights, 2);
        int weightOffset = params.getParam("WEIGHT_OFFSET");
        int weightSize = params.getParam("WEIGHT_SIZE");
        int biasOffset = params.getParam("BIAS_OFFSET");
        int biasSize = params.getParam("BIAS_SIZE");
        int alphaOffset = params.getParam("ALPHA_OFFSET");
        int alphaSize = params.getParam("ALPHA_SIZE");
        int alpha = 0;
        if (backend == 0) {
            weightsTex = GlUtils.createStorageBuffer(qWeights, weightOffset, weightSize);
            biasTex = GlUtils.createStorageBuffer(qWeights, biasOffset, biasSize);
            alpha = GlUtils.createStorageBuffer(qWeights, alphaOffset, alphaSize);
        } else {
            int width = params.kernelSize[1];
            int height = params.kernelSize[0];
            int inputChannels = params.getInputDepth();
            int outputChannels = params.getOutputChannels();
            int[] handle = new int[1];
            GLES31.glGenTextures(1, handle, 0);
            // A zero name means no texture was generated, so construction fails rather than
            // uploading into texture 0.
            if (handle[0] == 0) {
                throw new RuntimeException("Can not create texture !!!");
            } else {
                // Each texel row holds one kernel row for every input-channel group side by side,
                // and one output channel spans height rows. For example, a 3x3 kernel with 16
                // inputs and 8 outputs gives 3 * 4 = 12 texels by 3 * 8 = 24 rows.
                int texWidth = width * (inputChannels / 4);
                int texHeight = height * outputChannels;
                ((Buffer) qWeights).position(weightOffset);
                // At four bytes per RGBA8 texel the array has texWidth * 4 * texHeight bytes, 1152
                // in the example above. Exactly that many bytes are read from weightOffset on, and
                // the relative get() throws BufferUnderflowException if fewer remain.
                byte[] textureData = new byte[texWidth * 4 * texHeight];
                // The loop order (output channel, input group, kernel row, kernel column) fixes
                // the order of the source bytes.
                for (int k = 0; k < outputChannels; k++) {
                    for (int l = 0; l < inputChannels / 4; l++) {
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                // The index is the byte offset of texel (l*width + x, k*height +
                                // y). For example, k=1, l=2, y=0, x=1 with width 3, height 3 and
                                // texWidth 12 gives ((3 + 0) * 12 + 6 + 1) * 4 = 172.
                                int index = ((k * height + y) * texWidth + l * width + x) * 4;
                                textureData[index] = qWeights.get();
                                textureData[index + 1] = qWeights.get();
                                textureData[index + 2] = qWeights.get();
                                textureData[index + 3] = qWeights.get();
                            }
                        }
                    }
                }
                // rewind is needed because put leaves the position at the end, and the upload
                // reads from the buffer's position.
                ByteBuffer buffer = ByteBuffer.allocateDirect(textureData.length)
                        .order(ByteOrder.nativeOrder());
                ((Buffer) buffer.put(textureData)).rewind();
                GLES31.glBindTexture(GLES31.GL_TEXTURE_2D_ARRAY, handle[0]);
                // Immutable storage with one mip level and one layer in RGBA8, which matches the
                // GL_RGBA8 image binding in bindResources.
                GLES31.glTexStorage3D(GLES31.GL_TEXTURE_2D_ARRAY, 1, GLES31.GL_RGBA8, texWidth, texHeight, 1);
                GLES31.glTexSubImage3D(GLES31.GL_TEXTURE_2D_ARRAY, 0, 0, 0, 0, texWidth, texHeight, 1,
                        GLES31.GL_RGBA, GLES31.GL_UNSIGNED_BYTE, buffer);
                // Unbinding keeps later texture calls from changing this texture.
                GLES31.glBindTexture(GLES31.GL_TEXTURE_2D_ARRAY, 0);
                ((Buffer) qWeights).rewind();
                GlUtils.log(" setupFilterTextureVec4 ");
                weightsTex = handle[0];
                // Unlike ConvOperation, only the output channel count is passed for bias and
                // alpha.
                biasTex = TextureUtil.createVectorTexture(qWeights, biasOffset, params.getOutput().getChannels());
                if (alphaSize > 0) {
                    alpha = TextureUtil.createVectorTexture(qWeights, alphaOffset, params.getOutput().getChannels());
                }
            }
        }
        alphaTex = alpha;
        GlUtils.log("LOAD CONVOLUTION");
    }

    @Override
    public final String getShaderPath() {
        return "shaders/operations/conv2D_quantized.glsl";
    }

    @Override
    public final void addParams(List<ShaderConstant> params, LayerParams layerParams) {
        params.add(ShaderConstant.ofInt("inputWidth", layerParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("inputHeight", layerParams.getInputHeight()));
        params.add(ShaderConstant.ofInt("outputWidth", layerParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("outputHeight", layerParams.getOutputHeight()));
        params.add(ShaderConstant.ofInt("kernelSize_x", layerParams.kernelSize[1]));
        params.add(ShaderConstant.ofInt("kernelSize_y", layerParams.kernelSize[0]));
        params.add(ShaderConstant.ofInt("stride_x", layerParams.strides[1]));
        params.add(ShaderConstant.ofInt("stride_y", layerParams.strides[0]));
        params.add(ShaderConstant.ofInt("padSizeX_start", layerParams.padding[2]));
        params.add(ShaderConstant.ofInt("padSizeX_end", layerParams.padding[3]));
        params.add(ShaderConstant.ofInt("padSizeY_start", layerParams.padding[0]));
        params.add(ShaderConstant.ofInt("padSizeY_end", layerParams.padding[1]));
        params.add(ShaderConstant.ofInt("channelsCount", layerParams.getInputDepth() / 4));
        params.add(ShaderConstant.ofInt("filtersCount", layerParams.getOutputChannels() / 4));
        params.add(ShaderConstant.ofInt("paddedWidth", layerParams.getPaddedWidth() + layerParams.padding[3]));
        params.add(ShaderConstant.ofInt("paddedHeight", layerParams.getPaddedHeight() + layerParams.padding[1]));
        params.add(ShaderConstant.ofInt("kernelPlane", layerParams.getKernelPlane()));
        params.add(ShaderConstant.ofInt("inputPlane", layerParams.getInputPlane()));
        params.add(ShaderConstant.ofInt("outputPlane", layerParams.getOutputPlane()));
        params.add(ShaderConstant.ofInt("filterSize", layerParams.getKernelPlane() *
                layerParams.getInputDepth() / 4));
        ((Buffer) weightData).rewind();
        float[] weights = new float[weightData.remaining()];
        HalfFloatUtils.readHalfBuffer(weightData, weights);
        ShaderConstant weightsConst = ShaderConstant.ofFloats("weights", weights);
        params.add(weightsConst);
        ((Buffer) weightData).rewind();
        // std140 gives each array element a 16-byte stride, so each float takes the first slot of
        // a vec4, e.g. 100 weights need 1600 bytes.
        int size = (weightsConst.arrayValue != null ? weightsConst.arrayValue.length : 0) * 16;
        ByteBuffer weightsBuffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = weightsBuffer.asFloatBuffer();
        assert weightsConst.arrayValue != null;
        for (int i = 0; i < weightsConst.arrayValue.length; i++) {
            // The absolute put at float index i*4 lands on byte i*16. The other three components
            // stay zero because a newly allocated buffer is zero-filled.
            floatBuffer.put(i * 4, weightsConst.arrayValue[i]);
        }
        // Created here, not in the constructor. bindBuffers binds handle 0 at binding 8 until
        // addParams has run.
        int[] handle = new int[1];
        GLES31.glGenBuffers(1, handle, 0);
        GLES31.glBindBuffer(GLES31.GL_UNIFORM_BUFFER, handle[0]);
        GLES31.glBufferData(GLES31.GL_UNIFORM_BUFFER, size, weightsBuffer, GLES31.GL_STATIC_DRAW);
        GLES31.glBindBuffer(GLES31.GL_UNIFORM_BUFFER, 0);
        this.weightsBuffer = handle[0];
    }

    @Override
    public final void bindResources(float[] state, int[] primary, int[] staging) {
        // The buffer path returns here, so the uniform buffer at binding 8 is bound only on the
        // texture path.
        if (backend == 0) {
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 3, weightsTex);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 4, biasTex);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 7, alphaTex);
            return;
        }
        GLES31.glBindImageTexture(3, weightsTex, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA8);
        GLES31.glBindImageTexture(4, biasTex, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA8);
        GLES31.glBindImageTexture(7, alphaTex, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA8);
        GLES31.glBindBufferBase(GLES31.GL_UNIFORM_BUFFER, 8, weightsBuffer);
    }

    @Override
    public final void release() {
        super.release();
        if (backend == 0) {
            GLES31.glDeleteBuffers(3, new int[]{weightsTex, biasTex, alphaTex}, 0);
        } else {
            GLES31.glDeleteTextures(3, new int[]{weightsTex, biasTex, alphaTex}, 0);
        }
        // The uniform buffer is deleted on both backends; a 0 handle is ignored by
        // glDeleteBuffers.
        GLES31.glDeleteBuffers(1, new int[]{weightsBuffer}, 0);
    }
}
