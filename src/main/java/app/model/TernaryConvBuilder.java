/*
 * Gathers the settings for a ternary convolution through chained setters: kernel, stride,
 * dilation, padding, activation, and offset and size pairs into a weights buffer. build validates
 * these fields, packs them into layer parameters and appends a TernaryConvLayer operation to the
 * context's node list. The setters may come in any order, and build reads each field once at the
 * end. Stride and dilation default to 1, while padding, offsets, sizes and activation default to
 * 0.
 */
package app.model;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public final class TernaryConvBuilder extends OperationBuilder {
    private final GpuContext context;
    /**
     * The ShortBuffer given at construction is attached to the parameters as weightsBuffer. The
     * layer also separately receives the context's shortWeights at build time.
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
     * The alpha pair is passed on unchecked, so if setAlpha is never called, offset 0 and size 0
     * are sent.
     */
    private int alphaOffset, alphaSize;
    private int activation = 0;
    private String outputName;

    public TernaryConvBuilder(GpuContext context, ShortBuffer buffer) {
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
        // The checks stop at the first failure, in this order: kernel, stride, padding, offsets,
        // sizes, input, outputs. Dilation and alpha are not checked.
        if (kernelHeight <= 0 || kernelWidth <= 0)
            throw new RuntimeException("Wrong kernel size in Convolution");
        if (strideHeight <= 0 || strideWidth <= 0)
            throw new RuntimeException("Wrong stride size in Convolution");
        if (padTop < 0 || padBottom < 0 || padLeft < 0 || padRight < 0)
            throw new RuntimeException("Wrong padding size in Convolution");
        // An offset of 0 is accepted, but both weight and bias sizes must be positive. So build
        // fails unless setWeight and setBias were called with sizes above 0.
        if (weightOffset < 0 || biasOffset < 0)
            throw new RuntimeException("Wrong offsets in Convolution");
        if (weightSize <= 0 || biasSize <= 0)
            throw new RuntimeException("Wrong sizes in Convolution");
        if (input == null)
            throw new RuntimeException("IN Operand Cannot be NULL");
        if (outputs.isEmpty())
            throw new RuntimeException("OUTS Operands list Cannot be EMPTY");
        // Only width and height are compared against the first output, so outputs with different
        // channel counts are allowed. For example, two 64x64 outputs pass, while 64x64 next to
        // 32x32 throws.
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
        // The activation is passed as the layer mode, with a default of 0.
        paramsBuilder.mode = activation;

        // The offset and size pairs are stored as named extras under these keys, next to the
        // kernel, stride, padding and dilation.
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
        // Assigned on the builder before build() so the finished parameters carry the buffer.
        configuredBuilder.weightsBuffer = buffer;
        final LayerParams params = configuredBuilder.build();

        GlUtils.log("createConvolution2DTernary Start");
        // context.shortWeights is read at build time. If weights were reloaded after this builder
        // was created, it may differ from the buffer field.
        TernaryConvLayer kernel = new TernaryConvLayer(context.nonArmFlag, context.armFlag, params, context.shortWeights);
        GlUtils.log("createConvolution2DTernary End");
        // The operation is appended at the end, so build order decides where it runs in
        // GpuContext.bind.
        context.nodes.add(new Operation(2, kernel, outputName));
    }
}
