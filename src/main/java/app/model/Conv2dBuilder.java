/*
 * Gathers a convolution's geometry, activation and weight ranges through two sets of setters: the
 * OperationBuilder overrides just forward to the fluent appendOutput and set...Size methods. build
 * packs everything into LayerParams, with the ranges as the named extras WEIGHT_OFFSET through
 * ALPHA_SIZE. It then appends the chosen kernel to the context's nodes as an Operation of type 2.
 * The setters can run in any order before build, and values never set keep their defaults.
 */
package app.model;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a ConvOperation, or a QuantizedConvOperation when the context holds byte weights.
 * Offsets and sizes count half floats in the weights. activation is the layer mode (0 none,
 * 1 RELU, 2 RELU1, 3 RELU6, 4 PRELU with setAlphaSizes).
 */
public final class Conv2dBuilder extends OperationBuilder {
    private final GpuContext context;
    private final ShortBuffer weights;
    private final List<Tensor> outputs = new ArrayList<>();
    public Tensor input;
    public int activation;
    public String name;
    /**
     * The kernel size and padding stay 0 unless set, while stride and dilation start at 1, so an
     * unset stride means a step of one pixel.
     */
    private int kernelHeight, kernelWidth;
    private int strideHeight = 1, strideWidth = 1;
    private int dilationHeight = 1, dilationWidth = 1;
    private int padTop, padBottom, padLeft, padRight;
    /**
     * All six default to 0, so a layer built without setAlphaSizes passes ALPHA_OFFSET 0 and
     * ALPHA_SIZE 0 to the shader.
     */
    private int weightOffset, weightSize, biasOffset, biasSize, alphaOffset, alphaSize;

    public Conv2dBuilder(GpuContext context, ShortBuffer weights) {
        this.context = context;
        this.weights = weights;
    }

    public Conv2dBuilder appendOutput(Tensor output) {
        outputs.add(output);
        return this;
    }

    public Conv2dBuilder setKernelSize(int height, int width) {
        kernelHeight = height;
        kernelWidth = width;
        return this;
    }

    public Conv2dBuilder setPaddingValues(int top, int bottom, int left, int right) {
        padTop = top;
        padBottom = bottom;
        padLeft = left;
        padRight = right;
        return this;
    }

    public Conv2dBuilder setStrideSize(int height, int width) {
        strideHeight = height;
        strideWidth = width;
        return this;
    }

    public Conv2dBuilder setWeightSizes(int offset, int size) {
        weightOffset = offset;
        weightSize = size;
        return this;
    }

    public Conv2dBuilder setBiasSizes(int offset, int size) {
        biasOffset = offset;
        biasSize = size;
        return this;
    }

    public Conv2dBuilder setAlphaSizes(int offset, int size) {
        alphaOffset = offset;
        alphaSize = size;
        return this;
    }

    @Override
    public OperationBuilder setWeight(int offset, int size) {
        return setWeightSizes(offset, size);
    }

    @Override
    public OperationBuilder setBias(int offset, int size) {
        return setBiasSizes(offset, size);
    }

    @Override
    public OperationBuilder setAlpha(int offset, int size) {
        return setAlphaSizes(offset, size);
    }

    /**
     * As in the sibling builders, this sets the tensor the convolution reads.
     */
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
        return setKernelSize(height, width);
    }

    @Override
    public OperationBuilder addOutput(Tensor output) {
        return appendOutput(output);
    }

    @Override
    public OperationBuilder setStride(int height, int width) {
        return setStrideSize(height, width);
    }

    @Override
    public OperationBuilder setDilation(int height, int width) {
        dilationHeight = height;
        dilationWidth = width;
        return this;
    }

    @Override
    public OperationBuilder setPadding(int top, int bottom, int left, int right) {
        return setPaddingValues(top, bottom, left, right);
    }

    @Override
    public OperationBuilder setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void build() {
        // The input is added before the outputs, so it becomes the first entry of params.inputs,
        // which BaseOperation binds at 0.
        final LayerParams.Builder paramsBuilder = new LayerParams.Builder()
                .addInput(input)
                .addOutputs(outputs);
        paramsBuilder.mode = activation;
        // The same half-float buffer goes both into the params and to the kernel constructor
        // below.
        paramsBuilder.weightsBuffer = weights;
        final LayerParams params = paramsBuilder
                .setKernelSize(kernelHeight, kernelWidth)
                .setStrides(strideHeight, strideWidth)
                .setPadding(padTop, padBottom, padLeft, padRight)
                .setDilation(dilationHeight, dilationWidth)
                .setExtra("WEIGHT_OFFSET", weightOffset)
                .setExtra("WEIGHT_SIZE", weightSize)
                .setExtra("BIAS_OFFSET", biasOffset)
                .setExtra("BIAS_SIZE", biasSize)
                .setExtra("ALPHA_OFFSET", alphaOffset)
                .setExtra("ALPHA_SIZE", alphaSize)
                .build();
        GlUtils.log("createConvolution2D Start");
        // The choice is made per context: once byteWeights is set, every convolution built on that
        // context takes the quantized kernel, which gets both the half-float buffer and the byte
        // weights.
        BaseOperation kernel = context.byteWeights != null
                ? new QuantizedConvOperation(context.nonArmFlag, context.armFlag, params, weights, context.byteWeights)
                : new ConvOperation(context.nonArmFlag, context.armFlag, params, weights);
        GlUtils.log("createConvolution2D End");
        // Type 2 is the same operation type that ArithmeticBuilder uses for its nodes.
        context.nodes.add(new Operation(2, kernel, name));
    }
}
