/*
 * Max pooling that reuses PoolingLayer's shader constants and only picks the max_pool shader.
 */
package app.model;

/**
 * Operational Kernel Texture representation
 */
public final class MaxPoolingLayer extends PoolingLayer {

    public MaxPoolingLayer(int operationType, int operationIndex, LayerParams params) {
        super(operationType, operationIndex, params);
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/max_pool.glsl";
    }

}
