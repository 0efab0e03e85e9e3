/*
 * Builds a max or average pooling layer. The pool type is fixed at construction, and the kernel,
 * stride and padding come through setters. build packs these with the input and outputs into layer
 * parameters, then appends the selected layer to the context's node list. Any pool type other than
 * 1 or 2 makes build throw after the parameters are built, and nothing is registered.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class PoolingBuilder extends OperationBuilder {
    private final GpuContext context;
    private final List<Tensor> outputs = new ArrayList<>();
    public Tensor input;
    public String name;
    private int kernelHeight, kernelWidth;
    private int strideHeight = 1, strideWidth = 1;
    private int padTop, padBottom, padLeft, padRight;
    /**
     * A value of 1 selects MaxPoolingLayer and 2 selects AvgPoolingLayer.
     * GpuContext.newPoolingBuilder always passes 1.
     */
    private final int poolType;
    /**
     * Filled through setActivation and sent to the layer as the parameters' mode. It defaults to
     * 0.
     */
    public int groups = 0;

    public PoolingBuilder(GpuContext context, int poolType) {
        this.context = context;
        this.poolType = poolType;
    }

    /**
     * Sets the pooled input.
     */
    @Override
    public OperationBuilder setInput(Tensor input) {
        this.input = input;
        return this;
    }

    @Override
    public OperationBuilder setActivation(int activation) {
        // The activation value is stored as groups and reaches the layer only as the mode.
        this.groups = activation;
        return this;
    }

    @Override
    public OperationBuilder setKernel(int height, int width) {
        // The interface setters forward to typed variants that return PoolingBuilder, so both
        // chaining styles write the same fields.
        return setKernelSize(height, width);
    }

    @Override
    public OperationBuilder setStride(int height, int width) {
        return setStrideSize(height, width);
    }

    @Override
    public OperationBuilder setPadding(int top, int bottom, int left, int right) {
        return setPaddingSize(top, bottom, left, right);
    }

    @Override
    public OperationBuilder addOutput(Tensor output) {
        return addOutputTensor(output);
    }

    @Override
    public OperationBuilder setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void build() {
        // No values are checked. An unset kernel goes through as 0x0, stride as 1x1 and padding as
        // zeros.
        final LayerParams.Builder paramsBuilder = new LayerParams.Builder()
                .addInput(input)
                .addOutputs(outputs);
        paramsBuilder.mode = groups;
        final LayerParams params = paramsBuilder
                .setKernelSize(kernelHeight, kernelWidth)
                .setStrides(strideHeight, strideWidth)
                .setPadding(padTop, padBottom, padLeft, padRight)
                .build();

        GlUtils.log("createPooling Start");
        BaseOperation kernel;
        if (poolType == 1) {
            kernel = new MaxPoolingLayer(context.nonArmFlag, context.armFlag, params);
        } else if (poolType == 2) {
            kernel = new AvgPoolingLayer(context.nonArmFlag, context.armFlag, params);
        } else {
            kernel = null;
        }
        // For example, poolType 3 leaves kernel null, so build throws "Pooling 3 not supported".
        if (kernel == null)
            throw new RuntimeException("Pooling " + poolType + " not supported");
        GlUtils.log("createPooling End");
        context.nodes.add(new Operation(2, kernel, name));
    }

    public PoolingBuilder addOutputTensor(Tensor output) {
        outputs.add(output);
        return this;
    }

    public PoolingBuilder setKernelSize(int height, int width) {
        this.kernelHeight = height;
        this.kernelWidth = width;
        return this;
    }

    public PoolingBuilder setStrideSize(int height, int width) {
        this.strideHeight = height;
        this.strideWidth = width;
        return this;
    }

    public PoolingBuilder setPaddingSize(int top, int bottom, int left, int right) {
        this.padTop = top;
        this.padBottom = bottom;
        this.padLeft = left;
        this.padRight = right;
        return this;
    }
}
