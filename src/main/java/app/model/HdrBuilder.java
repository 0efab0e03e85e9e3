/*
 * Takes one input tensor and a name, and on build appends an HdrLayer operation to the context's
 * node list. No outputs are passed and nothing is checked, so build does not detect an unset
 * input.
 */
package app.model;

public final class HdrBuilder extends OperationBuilder {
    private final GpuContext context;
    private String name;
    public Tensor input;

    public HdrBuilder(GpuContext context) {
        this.context = context;
    }

    @Override
    public OperationBuilder setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public void build() {
        final LayerParams params = new LayerParams.Builder()
                .addInput(input)
                .build();

        GlUtils.log("create HDR Start");
        HdrLayer kernel = new HdrLayer(context.nonArmFlag, context.armFlag, params);
        GlUtils.log("create HDR End");
        context.nodes.add(new Operation(3, kernel, name));
    }

    @Override
    public OperationBuilder setInput(Tensor input) {
        this.input = input;
        return this;
    }
}
