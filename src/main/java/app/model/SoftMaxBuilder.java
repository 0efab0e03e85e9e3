/*
 * Builds a softmax layer whose single output is the tensor given through setAxis. An output
 * channel and an output count are passed as the OUT_CHANNEL and OUTPUT_NUM extras. build checks
 * none of the fields and appends a SoftMaxLayer operation to the context's node list.
 */
package app.model;

public final class SoftMaxBuilder extends OperationBuilder {
    private final GpuContext context;
    public Tensor input;
    private Tensor axisInput;
    public int outputNum;
    private int outChannel;
    public String name;

    public SoftMaxBuilder(GpuContext context) {
        this.context = context;
    }

    @Override
    public OperationBuilder setAxis(Tensor output, int channel) {
        // Forwards to setAxisInput so that the tensor and the channel always change together.
        return setAxisInput(output, channel);
    }

    @Override
    public OperationBuilder setOutputNum(int num) {
        outputNum = num;
        return this;
    }

    @Override
    public OperationBuilder setInput(Tensor input) {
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
        final LayerParams.Builder paramsBuilder = new LayerParams.Builder()
                .addInput(input);
        // The axis tensor goes directly into the builder's outputs list and is the only output. If
        // setAxis was never called, null is added.
        paramsBuilder.outputs.add(axisInput);
        final LayerParams params = paramsBuilder
                .setExtra("OUT_CHANNEL", outChannel)
                .setExtra("OUTPUT_NUM", outputNum)
                .build();
        GlUtils.log("create SoftMax Start");
        SoftMaxLayer kernel = new SoftMaxLayer(context.nonArmFlag, context.armFlag, params);
        GlUtils.log("create SoftMax End");
        context.nodes.add(new Operation(3, kernel, name));
    }

    public SoftMaxBuilder setAxisInput(Tensor output, int channel) {
        this.axisInput = output;
        this.outChannel = channel;
        return this;
    }
}
