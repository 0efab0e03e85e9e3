/*
 * Runs the un_pool shader, giving it input and output sizes, the kernel size and both plane
 * values; unlike the pooling layers, it passes no stride or padding.
 */
package app.model;

import java.util.List;

public final class UnPoolingLayer extends BaseOperation {

    public UnPoolingLayer(int operationType, int operationIndex, LayerParams params) {
        super(operationType, operationIndex, params, null, 2);
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/un_pool.glsl";
    }

    @Override
    public void addParams(List<ShaderConstant> params, LayerParams opParams) {
        params.add(ShaderConstant.ofInt("inputWidth", opParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("inputHeight", opParams.getInputHeight()));

        params.add(ShaderConstant.ofInt("outputWidth", opParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("outputHeight", opParams.getOutputHeight()));

        // x comes from kernelSize[1] and y comes from kernelSize[0], as in the other layers.
        params.add(ShaderConstant.ofInt("kernelSize_x", opParams.kernelSize[1]));
        params.add(ShaderConstant.ofInt("kernelSize_y", opParams.kernelSize[0]));

        params.add(ShaderConstant.ofInt("inputPlane", opParams.getInputPlane()));
        params.add(ShaderConstant.ofInt("outputPlane", opParams.getOutputPlane()));
    }

}
