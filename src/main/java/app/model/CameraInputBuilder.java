/*
 * Collects an input tensor, one or more output tensors and a name through chained setters. On
 * build it wraps them in layer parameters, creates a CameraInputLayer with the context's two
 * vendor flags and appends it as an operation to the context's node list. At least one output must
 * be added before build.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class CameraInputBuilder extends OperationBuilder {
    private final GpuContext context;
    private final List<Tensor> outputs = new ArrayList<>();
    public Tensor input;
    public String name;

    public CameraInputBuilder(GpuContext context) {
        this.context = context;
    }

    @Override
    public OperationBuilder setPrevious(Tensor input) {
        this.input = input;
        return this;
    }

    @Override
    public OperationBuilder setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void build() {
        // Only the outputs are checked. An empty list stops build before any layer is created or
        // registered.
        if (outputs.isEmpty())
            throw new RuntimeException("Cannot find Output Operand");

        final LayerParams params = new LayerParams.Builder()
                .addInput(input)
                .addOutputs(outputs)
                .build();

        GlUtils.log("createCameraInput Start");
        CameraInputLayer kernel = new CameraInputLayer(context.nonArmFlag, context.armFlag, params);
        GlUtils.log("createCameraInput End");
        context.nodes.add(new Operation(1, kernel, name));
    }

    @Override
    public OperationBuilder addOutput(Tensor output) {
        // Delegates to the typed variant, so chained calls through the base type and through this
        // class fill the same list.
        return addOutputTensor(output);
    }

    public CameraInputBuilder addOutputTensor(Tensor output) {
        outputs.add(output);
        return this;
    }
}
