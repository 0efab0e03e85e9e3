/*
 * Gathers the settings for a depthwise convolution through chained setters: kernel, stride,
 * dilation, padding, activation, and offset and size pairs into a weights buffer. build validates
 * these fields, packs them into layer parameters and appends a DepthwiseConvLayer operation to the
 * context's node list. The setters can be called in any order, but build reads every field once,
 * so later changes have no effect on an operation already built. Stride and dilation default to 1,
 * while padding, offsets, sizes and activation default to 0.
 */
package app.model;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public final class DepthwiseConvBuilder extends OperationBuilder {
    private final GpuContext context;
    /**
     * The ShortBuffer given at construction is attached to the layer parameters as weightsBuffer.
     * The layer also separately receives the context's shortWeights as it stands at build time.
     */
    private final ShortBuffer buffer;
    private Tensor input;
    private final List<Tensor> outputs = new ArrayList<>();
    private int kernelHeight, kernelWidth;
    private int strideHeight = 1, strideWidth = 1;
    private int dilationHeight = 1, dilationWidth = 1;
    private int padTop, padBottom, padLeft, padRight;
    private int weightOffset, weightSize;
    private int biasOffset, biasSize;
    /**
     * The alpha offset and size are passed on unchecked, so leaving them unset sends offset 0 and
     * size 0.
     */
    private int alphaOffset, alphaSize;
    private int activation = 0;
    private String outputName;

    public DepthwiseConvBuilder(GpuContext context, ShortBuffer buffer) {
        this.context = context;
        this.buffer = buffer;
    }

    @Override
    public OperationBuilder setWeight(int weightOffset, int weightSize) {
        this.weightOffset = weightOffset;
        this.weightSize = weightSize;
        return this;
    }

    @Override
    public OperationBuilder setBias(int biasOffset, int biasSize) {
        this.biasOffset = biasOffset;
        this.biasSize = biasSize;
        return this;
    }

    @Override
    public OperationBuilder setAlpha(int alphaOffset, int alphaSize) {
        this.alphaOffset = alphaOffset;
        this.alphaSize = alphaSize;
        return this;
    }

    @Override
    public OperationBuilder setInput(Tensor input) {
        this.input = input;
        return this;
    }

    @Override
    public OperationBuilder setActivation(int activation) {
        this.activation = activation;
        return this;
    }

    @Override
    public OperationBuilder setKernel(int height, int width) {
        this.kernelHeight = height;
        this.kernelWidth = width;
        return this;
    }

    @Override
    public OperationBuilder addOutput(Tensor output) {
        outputs.add(output);
        return this;
    }

    @Override
    public OperationBuilder setStride(int height, int width) {
        this.strideHeight = height;
        this.strideWidth = width;
        return this;
    }

    @Override
    public OperationBuilder setDilation(int height, int width) {
        this.dilationHeight = height;
        this.dilationWidth = width;
        return this;
    }

    @Override
    public OperationBuilder setPadding(int top, int bottom, int left, int right) {
        this.padTop = top;
        this.padBottom = bottom;
        this.padLeft = left;
        this.padRight = right;
        return this;
    }

    @Override
    public OperationBuilder setName(String name) {
        this.outputName = name;
        return this;
    }

    @Override
    public void build() {
        // The checks run in this order and the first failure throws. For example, a 3x3 kernel
        // with stride 0x1 fails on the stride message. Dilation and the alpha values are never
        // checked.
        if (kernelHeight <= 0 || kernelWidth <= 0)
            throw new RuntimeException("Wrong kernel size in Convolution");
        if (strideHeight <= 0 || strideWidth <= 0)
            throw new RuntimeException("Wrong stride size in Convolution");
        if (padTop < 0 || padBottom < 0 || padLeft < 0 || padRight < 0)
            throw new RuntimeException("Wrong padding size in Convolution");
        // Zero is an accepted offset, but a size of zero fails. So setWeight and setBias must both
        // be called with a positive size before build.
        if (weightOffset < 0 || biasOffset < 0)
            throw new RuntimeException("Wrong offsets in Convolution");
        if (weightSize <= 0 || biasSize <= 0)
            throw new RuntimeException("Wrong sizes in Convolution");
        if (input == null)
            throw new RuntimeException("IN Operand Cannot be NULL");
        if (outputs.isEmpty())
            throw new RuntimeException("OUTS Operands list Cannot be EMPTY");
        // Extra outputs are compared with the first one only by width and height, so channel
        // counts may differ. For example, 32x32 outputs with 8 and 16 channels pass, while a 32x32
        // output next to a 16x16 one throws.
        if (outputs.size() > 1) {
            int w = outputs.get(0).getWidth();
            int h = outputs.get(0).getHeight();
            for (int i = 1; i < outputs.size(); i++)
                if (outputs.get(i).getWidth() != w || outputs.get(i).getHeight() != h)
                    throw new RuntimeException("Convolution outputs must be same size");
        }

        outputs.get(0);
        outputs.get(0);

        final LayerParams.Builder paramsBuilder = new LayerParams.Builder()
                .addInput(input)
                .addOutputs(outputs);
        // The activation is passed as the layer mode. It is 0 unless setActivation was called.
        paramsBuilder.mode = activation;

        // The offsets and sizes are stored as named extras under these keys, alongside the
        // geometry set by the typed setters.
        final LayerParams.Builder configuredBuilder = paramsBuilder
                .setKernelSize(kernelHeight, kernelWidth)
                .setStrides(strideHeight, strideWidth)
                .setPadding(padTop, padBottom, padLeft, padRight)
                .setDilation(dilationHeight, dilationWidth)
                .setExtra("WEIGHT_OFFSET", weightOffset)
                .setExtra("WEIGHT_SIZE", weightSize)
                .setExtra("BIAS_OFFSET", biasOffset)
                .setExtra("BIAS_SIZE", biasSize)
                .setExtra("ALPHA_OFFSET", alphaOffset)
                .setExtra("ALPHA_SIZE", alphaSize);
        // weightsBuffer is assigned on the builder before build() so that it becomes part of the
        // finished parameters.
        configuredBuilder.weightsBuffer = buffer;
        final LayerParams params = configuredBuilder.build();

        GlUtils.log("createConvolution2DDepthWise Start");
        // context.shortWeights is read now, not at construction. If weights were reloaded after
        // this builder was created, it can differ from the buffer field above.
        DepthwiseConvLayer kernel = new DepthwiseConvLayer(context.nonArmFlag, context.armFlag, params, context.shortWeights);
        GlUtils.log("createConvolution2DDepthWise End");
        // Operations are appended at the end of the list, so the order of build calls across
        // builders sets the order in which GpuContext.bind visits them.
        context.nodes.add(new Operation(2, kernel, outputName));
    }

    @Override
    @Deprecated
    public OperationBuilder setLegacyOption(int stride, int y) {
        return this;
    }
}
