/*
 * Feeds one of several input textures straight into a tensor with the input_direct shader. It
 * binds only a single Y texture and ignores the model matrix.
 */
package app.model;

import android.opengl.GLES31;

import java.util.List;

/**
 * Operational Transform Texture to Tensor
 */
public final class MultiCameraInputLayer extends BaseOperation {

    private final int cameraYLocation;
    private final int inputIndex;

    public MultiCameraInputLayer(int operationType, int operationIndex, LayerParams params) {
        super(operationType, operationIndex, params, null, 0);
        cameraYLocation = GLES31.glGetUniformLocation(programId, "textureCameraY");
        // INPUT_NUM picks which entry of inputTextures is bound, so it must be below that array's
        // length at bind time.
        inputIndex = params.getParam("INPUT_NUM");
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/input_direct.glsl";
    }

    @Override
    public void addParams(List<ShaderConstant> params, LayerParams opParams) {
        // The shader size comes from the output tensor, not the input.
        params.add(ShaderConstant.ofInt("width", opParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("height", opParams.getOutputHeight()));
    }

    @Override
    public void bindResources(float[] modelMatrix, int[] inputTextures, int[] outputTextures) {
        //Camera Y Frame
        GlUtils.bindTexture(0, cameraYLocation, inputTextures[inputIndex], false);
    }
}
