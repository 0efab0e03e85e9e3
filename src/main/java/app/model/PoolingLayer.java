/*
 * Base for pooling operations. It fixes the shader constants for input and output size, kernel,
 * stride and padding, and leaves each subclass to supply only the shader path.
 */
package app.model;

import java.util.List;

/**
 * Operational Kernel Texture representation
 */
public abstract class PoolingLayer extends BaseOperation {

    /**
     * Package-private, so only classes in this package can extend it.
     */
    PoolingLayer(int operationType, int operationIndex, LayerParams params) {
        super(operationType, operationIndex, params, null, 2);
    }

    @Override
    public final void addParams(List<ShaderConstant> params, LayerParams opParams) {
        params.add(ShaderConstant.ofInt("inputWidth", opParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("inputHeight", opParams.getInputHeight()));

        params.add(ShaderConstant.ofInt("outputWidth", opParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("outputHeight", opParams.getOutputHeight()));

        params.add(ShaderConstant.ofInt("kernelSize_x", opParams.kernelSize[1]));
        params.add(ShaderConstant.ofInt("kernelSize_y", opParams.kernelSize[0]));

        params.add(ShaderConstant.ofInt("stride_x", opParams.strides[1]));
        params.add(ShaderConstant.ofInt("stride_y", opParams.strides[0]));

        // Indexes 2 and 3 are the X start and end, and indexes 0 and 1 are the Y start and end.
        params.add(ShaderConstant.ofInt("padSizeX_start", opParams.padding[2]));
        params.add(ShaderConstant.ofInt("padSizeX_end", opParams.padding[3]));
        params.add(ShaderConstant.ofInt("padSizeY_start", opParams.padding[0]));
        params.add(ShaderConstant.ofInt("padSizeY_end", opParams.padding[1]));
    }
}
