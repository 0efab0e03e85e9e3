/*
 * Points PoolingLayer at the avg_pool.glsl shader and inherits the rest of its behaviour
 * unchanged.
 */
package app.model;

public final class AvgPoolingLayer extends PoolingLayer {
    public AvgPoolingLayer(int type, int kind, LayerParams params) {
        super(type, kind, params);
    }

    @Override
    public final String getShaderPath() {
        return "shaders/operations/avg_pool.glsl";
    }
}
