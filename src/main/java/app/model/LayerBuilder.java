/*
 * Declares the chained setters that an operation builder can receive and the build step that
 * registers the result. Each setter returns an OperationBuilder so calls can be chained. The
 * builders shown override only the setters that apply to their own layer.
 */
package app.model;

public interface LayerBuilder {
    OperationBuilder setWeight(int offset, int size);

    OperationBuilder setBias(int offset, int size);

    OperationBuilder setAlpha(int offset, int size);

    OperationBuilder setInput(Tensor input);

    OperationBuilder setActivation(int activation);

    OperationBuilder setKernel(int height, int width);

    OperationBuilder addOutput(Tensor output);

    OperationBuilder setStride(int height, int width);

    OperationBuilder setDilation(int height, int width);

    OperationBuilder setPadding(int top, int bottom, int left, int right);

    OperationBuilder setOutputNum(int num);

    OperationBuilder setAxis(Tensor output, int channel);

    OperationBuilder setChannels(int channels);

    OperationBuilder setPrevious(Tensor input);

    OperationBuilder setName(String name);

    OperationBuilder addInputs(Tensor... inputs);

    /**
     * Nothing is returned: the implementations shown add the created operation to the context's
     * node list instead.
     */
    void build();

    OperationBuilder setLegacyOption(int stride, int y);
}
