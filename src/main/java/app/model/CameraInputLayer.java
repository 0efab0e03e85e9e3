/*
 * Turns a camera frame, given as a Y texture and a UV texture, into a tensor by running the
 * input_camera compute shader. The constructor reads uniform locations from the program the
 * superclass builds. addParams passes the output size and a fixed 16:9 aspect ratio as shader
 * constants, and bindResources sets the matrix and both textures before each dispatch.
 */
package app.model;

import android.opengl.GLES31;

import java.util.List;

/**
 * Operational Transform Texture to Tensor
 */
public final class CameraInputLayer extends BaseOperation {

    private final int cameraYLocation;
    private final int cameraUVLocation;
    private final int inputMatrixLocation;

    public CameraInputLayer(int operationType, int operationIndex, LayerParams params) {
        super(operationType, operationIndex, params, null, 0);
        // Looked up after super() so that programId already names the linked program; a uniform
        // the shader lacks gives -1.
        cameraYLocation = GLES31.glGetUniformLocation(programId, "textureCameraY");
        cameraUVLocation = GLES31.glGetUniformLocation(programId, "textureCameraUV");
        inputMatrixLocation = GLES31.glGetUniformLocation(programId, "inputMatrix");
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/input_camera.glsl";
    }

    @Override
    public void addParams(List<ShaderConstant> params, LayerParams opParams) {
        params.add(ShaderConstant.ofInt("aspectN", 16)); //Aspect ratio
        params.add(ShaderConstant.ofInt("aspectD", 9));
        params.add(ShaderConstant.ofInt("width", opParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("height", opParams.getOutputHeight()));
    }

    @Override
    public void bindResources(float[] modelMatrix, int[] inputTextures, int[] outputTextures) {
        // Uploads the matrix, then binds the Y texture from inputTextures[0] to unit 0 and the UV
        // texture from inputTextures[1] to unit 1, so the array must hold both ids.
        GLES31.glUniformMatrix4fv(inputMatrixLocation, 1, false, modelMatrix, 0);
        //Camera Y Frame
        GlUtils.bindTexture(0, cameraYLocation, inputTextures[0], false);
        GlUtils.bindTexture(1, cameraUVLocation, inputTextures[1], false);
    }
}
