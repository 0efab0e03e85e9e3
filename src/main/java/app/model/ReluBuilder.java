/*
 * Wraps one input and its outputs in layer parameters with the mode fixed at 1, then appends a
 * ReluLayer operation to the context's node list. Neither the input nor the outputs are checked.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class ReluBuilder extends OperationBuilder {
    /**
     * Set to 1 in the constructor and never changed. It is the only value ever sent as the mode.
     */
    private final int groups;
    private final GpuContext context;
    private final List<Tensor> outputs = new ArrayList<>();
    private Tensor input;
    private String name;

    public ReluBuilder(GpuContext context) {
        this.context = context;
        groups = 1;
    }

    @Override
    public OperationBuilder setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void build() {
        final LayerParams.Builder paramsBuilder = new LayerParams.Builder()
                .addInput(input)
                .addOutputs(outputs);
        paramsBuilder.mode = groups;
        final LayerParams params = paramsBuilder.build();
        GlUtils.log("create Relu START");
        ReluLayer kernel = new ReluLayer(context.nonArmFlag, context.armFlag, params);
        GlUtils.log("create Relu END");
        context.nodes.add(new Operation(2, kernel, name));
    }

    @Override
    public OperationBuilder setInput(Tensor input) {
        this.input = input;
        return this;
    }

    @Override
    public OperationBuilder addOutput(Tensor output) {
        outputs.add(output);
        return this;
    }
}
