/*
 * Runs the softmax shader over the input tensor and writes into one chosen output texture. Width,
 * height and plane come from the input, and the channel count comes from the OUT_CHANNEL
 * parameter.
 */
package app.model;

import android.opengl.GLES31;

import java.util.List;

/**
 * Operational Normalisation Texture representation
 */
public final class SoftMaxLayer extends BaseOperation {

    private final int outputIndex;

    public SoftMaxLayer(int operandType, int operationIndex, LayerParams params) {
        super(operandType, operationIndex, params, null, 0);
        // Read once at construction, this must be a valid index into the outputTextures array
        // passed to bindResources.
        outputIndex = params.getParam("OUTPUT_NUM");
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/softmax.glsl";
    }

    @Override
    public void addParams(List<ShaderConstant> params, LayerParams opParams) {

        params.add(ShaderConstant.ofInt("width", opParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("height", opParams.getInputHeight()));
        // OUT_CHANNEL is a layer parameter, not the channel count of the output tensor.
        params.add(ShaderConstant.ofInt("channel", opParams.getParam("OUT_CHANNEL")));
        params.add(ShaderConstant.ofInt("plane", opParams.getInputPlane()));
    }

    @Override
    public void bindResources(float[] modelMatrix, int[] inputTextures, int[] outputTextures) {
        // The output index connects this operation to its output tensor buffer,
        // so the result is written into that texture.
        GLES31.glBindImageTexture(6, outputTextures[outputIndex], 0, true, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA16F);
    }
}
