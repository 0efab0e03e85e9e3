/*
 * Applies the relu compute shader, passing input and output sizes plus both plane values as
 * constants; all binding is left to the superclass.
 */
package app.model;

import java.util.List;

/**
 * Rectify Linear Unit
 */
public final class ReluLayer extends BaseOperation {

    public ReluLayer(int operationType, int operationIndex, LayerParams params) {
        // No weight buffer is passed, since relu has no weights.
        super(operationType, operationIndex, params, null, 2);
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/relu.glsl";
    }

    @Override
    public void addParams(List<ShaderConstant> params, LayerParams opParams) {
        params.add(ShaderConstant.ofInt("inputWidth", opParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("inputHeight", opParams.getInputHeight()));

        params.add(ShaderConstant.ofInt("outputWidth", opParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("outputHeight", opParams.getOutputHeight()));

        params.add(ShaderConstant.ofInt("inputPlane", opParams.getInputPlane()));
        params.add(ShaderConstant.ofInt("outputPlane", opParams.getOutputPlane()));

    }

}
