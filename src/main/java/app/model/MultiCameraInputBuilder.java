/*
 * Works like the single camera input builder but also records an input count, which is passed to
 * the layer as the INPUT_NUM extra. build requires at least one output, then appends a
 * MultiCameraInputLayer operation to the context's node list.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class MultiCameraInputBuilder extends OperationBuilder {
    private final GpuContext context;
    private final List<Tensor> outputs = new ArrayList<>();
    public Tensor input;
    public int inputNum;
    public String name;

    public MultiCameraInputBuilder(GpuContext context) {
        this.context = context;
    }

    @Override
    public OperationBuilder setChannels(int channels) {
        inputNum = channels;
        return this;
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
        // An empty output list stops build before any layer is created or registered.
        if (outputs.isEmpty())
            throw new RuntimeException("Cannot find Output Operand");

        final LayerParams params = new LayerParams.Builder()
                .addInput(input)
                .setExtra("INPUT_NUM", inputNum)
                .addOutputs(outputs)
                .build();

        GlUtils.log("createCameraInput Start");
        MultiCameraInputLayer kernel = new MultiCameraInputLayer(context.nonArmFlag, context.armFlag, params);
        GlUtils.log("createCameraInput End");
        context.nodes.add(new Operation(1, kernel, name));
    }

    @Override
    public OperationBuilder addOutput(Tensor output) {
        // Delegates to the typed variant, so both chaining styles add to the same list.
        return addOutputTensor(output);
    }

    public MultiCameraInputBuilder addOutputTensor(Tensor output) {
        outputs.add(output);
        return this;
    }
}
