/*
 * Gives LayerBuilder a base in which any setting a subclass leaves alone is accepted and dropped,
 * so a fluent chain of calls can pass through any subclass without failing. Each setter returns
 * OperationBuilder rather than LayerBuilder, so a chain stays on this type.
 */
package app.model;

/**
 * Every setter does nothing and returns this, so each builder overrides only the setters it uses.
 */
public abstract class OperationBuilder implements LayerBuilder {
    @Override
    public OperationBuilder setWeight(int offset, int size) {
        return this;
    }

    @Override
    public OperationBuilder setBias(int offset, int size) {
        return this;
    }

    @Override
    public OperationBuilder setAlpha(int offset, int size) {
        return this;
    }

    @Override
    public OperationBuilder setInput(Tensor input) {
        return this;
    }

    @Override
    public OperationBuilder setActivation(int activation) {
        return this;
    }

    /**
     * Parameter order is height then width, as in setStride and setDilation; callers pass them by
     * position.
     */
    @Override
    public OperationBuilder setKernel(int height, int width) {
        return this;
    }

    @Override
    public OperationBuilder addOutput(Tensor output) {
        return this;
    }

    @Override
    public OperationBuilder setStride(int height, int width) {
        return this;
    }

    @Override
    public OperationBuilder setDilation(int height, int width) {
        return this;
    }

    /**
     * The order here is top, bottom, left, right, unlike the height-then-width pairs.
     */
    @Override
    public OperationBuilder setPadding(int top, int bottom, int left, int right) {
        return this;
    }

    @Override
    public OperationBuilder setOutputNum(int num) {
        return this;
    }

    @Override
    public OperationBuilder setAxis(Tensor output, int channel) {
        return this;
    }

    @Override
    public OperationBuilder setChannels(int channels) {
        return this;
    }

    @Override
    public OperationBuilder setPrevious(Tensor input) {
        return this;
    }

    /**
     * Without an override, inputs passed here are dropped with no error, as in setInput.
     */
    @Override
    public OperationBuilder addInputs(Tensor... inputs) {
        return this;
    }

    @Override
    public OperationBuilder setLegacyOption(int stride, int y) {
        return this;
    }
}
