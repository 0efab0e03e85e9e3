/*
 * Runs the hdr compute shader over a camera frame. The Y and UV textures are sampled on texture
 * units 0 and 1 with the model matrix as a uniform, and the result is written into the first
 * output texture. Unlike the camera input layer, it sizes the shader from the input dimensions and
 * also passes the input plane.
 */
package app.model;

import android.opengl.GLES31;

import java.util.List;

/**
 * Operational Transform Texture to Tensor
 */
public final class HdrLayer extends BaseOperation {

    private final int cameraYLocation;
    private final int cameraUVLocation;
    private final int inputMatrixLocation;

    public HdrLayer(int operationType, int operationIndex, LayerParams params) {
        super(operationType, operationIndex, params, null, 0);
        cameraYLocation = GLES31.glGetUniformLocation(programId, "textureCameraY");
        cameraUVLocation = GLES31.glGetUniformLocation(programId, "textureCameraUV");
        inputMatrixLocation = GLES31.glGetUniformLocation(programId, "inputMatrix");
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/hdr.glsl";
    }

    @Override
    public void addParams(List<ShaderConstant> params, LayerParams opParams) {
        params.add(ShaderConstant.ofInt("width", opParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("height", opParams.getInputHeight()));
        params.add(ShaderConstant.ofInt("plane", opParams.getInputPlane()));
    }

    @Override
    public void bindResources(float[] modelMatrix, int[] inputTextures, int[] outputTextures) {
        GLES31.glUniformMatrix4fv(inputMatrixLocation, 1, false, modelMatrix, 0);
        //Camera Y Frame
        GlUtils.bindTexture(0, cameraYLocation, inputTextures[0], false);
        GlUtils.bindTexture(1, cameraUVLocation, inputTextures[1], false);
        // The output is bound write-only as a layered RGBA16F image on unit 5, so
        // outputTextures[0] must be a texture in that format.
        GLES31.glBindImageTexture(5, outputTextures[0], 0, true, 0, GLES31.GL_WRITE_ONLY, GLES31.GL_RGBA16F);
    }
}
