/*
 * Supplies the shader path for arithmetic_operation.glsl and four integer size constants to
 * BaseOperation. The constants are the width and height of the first input tensor and of the first
 * output tensor, read from LayerParams. No weight buffer is passed to the parent.
 */
package app.model;

import java.util.List;

public final class ArithmeticOperation extends BaseOperation {
    public ArithmeticOperation(int type, int kind, LayerParams params) {
        super(type, kind, params, null, 2);
    }

    @Override
    public final String getShaderPath() {
        return "shaders/operations/arithmetic_operation.glsl";
    }

    @Override
    public final void addParams(List<ShaderConstant> params, LayerParams layerParams) {
        params.add(ShaderConstant.ofInt("inputWidth", layerParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("inputHeight", layerParams.getInputHeight()));
        params.add(ShaderConstant.ofInt("outputWidth", layerParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("outputHeight", layerParams.getOutputHeight()));
    }
}
