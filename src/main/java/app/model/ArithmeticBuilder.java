/*
 * Collects the inputs, the outputs and a name for one element-wise node. build then turns them
 * into LayerParams with the op as the mode, makes an ArithmeticOperation kernel from the context's
 * two flags, and appends that kernel to the context's node list as an Operation of type 2.
 */
package app.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds an element-wise operation on two inputs of one shape: op 1 adds, 2 multiplies and 3
 * divides. The op goes to the shader as the layer mode.
 */
public final class ArithmeticBuilder extends OperationBuilder {
    private final GpuContext context;
    private final int op;
    /**
     * Inputs keep the order of the addInputs calls, and of the arguments within each call; build
     * passes them on in that order.
     */
    private final List<Tensor> inputs = new ArrayList<>();
    private final List<Tensor> outputs = new ArrayList<>();
    private String name;

    public ArithmeticBuilder(GpuContext context, int op) {
        this.context = context;
        this.op = op;
    }

    @Override
    public OperationBuilder addInputs(Tensor... inputs) {
        this.inputs.addAll(Arrays.asList(inputs));
        return this;
    }

    @Override
    public OperationBuilder addOutput(Tensor output) {
        outputs.add(output);
        return this;
    }

    @Override
    public OperationBuilder setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void build() {
        final LayerParams.Builder paramsBuilder = new LayerParams.Builder().addOutputs(outputs);
        for (Tensor input : inputs) {
            paramsBuilder.addInput(input);
        }
        paramsBuilder.mode = op;
        final LayerParams params = paramsBuilder.build();
        GlUtils.log("createArithmetic Start");
        ArithmeticOperation kernel = new ArithmeticOperation(context.nonArmFlag, context.armFlag, params);
        GlUtils.log("createArithmetic End");
        // Each call of build appends one more node, so a graph's node order is the order in which
        // its builders are built.
        context.nodes.add(new Operation(2, kernel, name));
    }
}
