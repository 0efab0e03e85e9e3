/*
 * Copies a tensor with the mem_copy compute shader, passing only input and output width and height
 * as constants; binding and weights are left entirely to the superclass.
 */
package app.model;

import java.util.List;

public final class MemoryCopyShaderLayer extends BaseOperation {

    public MemoryCopyShaderLayer(int operationType, int operationIndex, LayerParams params) {
        super(operationType, operationIndex, params, null, 2);
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/mem_copy.glsl";
    }

    @Override
    public void addParams(List<ShaderConstant> params, LayerParams opParams) {
        params.add(ShaderConstant.ofInt("inputWidth", opParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("inputHeight", opParams.getInputHeight()));

        params.add(ShaderConstant.ofInt("outputWidth", opParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("outputHeight", opParams.getOutputHeight()));
    }

}
