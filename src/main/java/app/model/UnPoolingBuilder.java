/*
 * Collects an input, its outputs, a kernel size and a name, then on build packs them into layer
 * parameters and appends an UnPoolingLayer operation to the context's node list. The constructor
 * is package-private, so instances outside the package come from GpuContext.newUnPoolingBuilder.
 * build checks nothing, so an unset kernel goes through as 0x0.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class UnPoolingBuilder extends OperationBuilder {
    private final GpuContext context;
    private final List<Tensor> outputs = new ArrayList<>();
    public Tensor input;
    public String name;
    private int kernelHeight, kernelWidth;

    UnPoolingBuilder(GpuContext context) {
        this.context = context;
    }

    @Override
    public OperationBuilder setInput(Tensor input) {
        this.input = input;
        return this;
    }

    @Override
    public OperationBuilder setKernel(int height, int width) {
        // Forwards to the typed variant, so both chaining styles set the same kernel fields.
        return setKernelSize(height, width);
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
        // Only the kernel size is added to the geometry, because this builder has no stride or
        // padding fields.
        final LayerParams params = new LayerParams.Builder()
                .addInput(input)
                .addOutputs(outputs)
                .setKernelSize(kernelHeight, kernelWidth)
                .build();

        GlUtils.log("create UnPooling START");
        UnPoolingLayer kernel = new UnPoolingLayer(context.nonArmFlag, context.armFlag, params);
        GlUtils.log("create UnPooling END");
        context.nodes.add(new Operation(2, kernel, name));
    }

    public UnPoolingBuilder addOutputTensor(Tensor output) {
        outputs.add(output);
        return this;
    }

    public UnPoolingBuilder setKernelSize(int height, int width) {
        this.kernelHeight = height;
        this.kernelWidth = width;
        return this;
    }
}
