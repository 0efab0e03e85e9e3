/*
 * Copies one input tensor into one output of the same shape. build rejects more than one output
 * and any mismatch in channels, height or width. It then creates either a shader-based copy layer
 * or a plain copy layer, depending on the flag given at construction, and appends it to the
 * context's node list.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class MemoryCopyBuilder extends OperationBuilder {
    private final GpuContext context;
    /**
     * Fixed at construction. The shader variant receives both vendor flags, while the plain
     * variant receives only nonArmFlag.
     */
    private final boolean useShader;
    private final List<Tensor> outputs = new ArrayList<>();
    private Tensor input;
    private String name;

    public MemoryCopyBuilder(GpuContext context, boolean useShader) {
        this.context = context;
        this.useShader = useShader;
    }

    @Override
    public OperationBuilder setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void build() {
        // Two or more outputs are rejected here. With no outputs, outputs.get(0) below throws
        // IndexOutOfBoundsException instead.
        if (outputs.size() > 1)
            throw new RuntimeException("Multiple outs not supported for memory copy yet");

        // For example, a 16-channel 32x32 input passes against a 16-channel 32x32 output, but an
        // 8-channel output throws. Batch is not compared.
        if (input.getChannels() != outputs.get(0).getChannels()
                || input.getHeight() != outputs.get(0).getHeight()
                || input.getWidth() != outputs.get(0).getWidth())
            throw new RuntimeException("Shapes must be equal for memory copy!");

        final LayerParams params = new LayerParams.Builder()
                .addInput(input)
                .addOutputs(outputs)
                .build();

        if (useShader) {
            GlUtils.log("createMemoryCopyShader Start");
            MemoryCopyShaderLayer kernel = new MemoryCopyShaderLayer(context.nonArmFlag, context.armFlag, params);
            GlUtils.log("createMemoryCopyShader End");
            context.nodes.add(new Operation(2, kernel, name));
        } else {
            GlUtils.log("createMemoryCopy Start");
            MemoryCopyLayer kernel = new MemoryCopyLayer(context.nonArmFlag, params);
            GlUtils.log("createMemoryCopy End");
            context.nodes.add(new Operation(2, kernel, name));
        }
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
