/*
 * Runs a convolution whose weights are all -1, 0 or 1 by baking them into generated shader code
 * instead of uploading them. The constructor uploads only bias and alpha, as storage buffers or
 * textures, and bindResources binds those two. addParams reads the weights from weightData and
 * emits GLSL that reads each input tap once and adds or subtracts its components, storing the text
 * in opParams.name. backend must agree with the constructor's operandType so that release deletes
 * the right object kind.
 */
package app.model;

import android.opengl.GLES31;

import java.nio.ShortBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Operational Kernel Texture representation
 */
public final class TernaryConvLayer extends BaseOperation {

    private final int biasTexture;
    private final int alphaTexture;

    public TernaryConvLayer(int operandType, int operationIndex, LayerParams params, ShortBuffer weightsBuffer) {
        super(operandType, operationIndex, params, weightsBuffer, 2);
        int biasOffset = params.getParam("BIAS_OFFSET");
        int biasSize = params.getParam("BIAS_SIZE");
        int alphaOffset = params.getParam("ALPHA_OFFSET");
        int alphaSize = params.getParam("ALPHA_SIZE");

        if (operandType == 0) {
            biasTexture = GlUtils.createStorageBuffer(weightsBuffer, biasOffset, biasSize);
            alphaTexture = GlUtils.createStorageBuffer(weightsBuffer, alphaOffset, alphaSize);
        } else {
            biasTexture = TextureUtil.createVectorTexture(weightsBuffer, biasOffset, params.getOutput().getChannels(), params.getInputChannels());
            if (alphaSize > 0) {
                alphaTexture = TextureUtil.createVectorTexture(weightsBuffer, alphaOffset, params.getOutput().getChannels(), params.getInputChannels());
            } else {
                // Without alpha data the id stays 0, and glDeleteTextures ignores a 0 name.
                alphaTexture = 0;
            }
        }

        GlUtils.checkGlError("LOAD TERNARY CONVOLUTION");
    }

    @Override
    public String getShaderPath() {
        return "shaders/operations/conv2D_ternary_generic.glsl";
    }

    @Override
    public void addParams(List<ShaderConstant> params, LayerParams opParams) {

        params.add(ShaderConstant.ofInt("inputWidth", opParams.getInputWidth()));
        params.add(ShaderConstant.ofInt("inputHeight", opParams.getInputHeight()));

        params.add(ShaderConstant.ofInt("outputWidth", opParams.getOutputWidth()));
        params.add(ShaderConstant.ofInt("outputHeight", opParams.getOutputHeight()));

        params.add(ShaderConstant.ofInt("stride_x", opParams.strides[1]));
        params.add(ShaderConstant.ofInt("stride_y", opParams.strides[0]));

        params.add(ShaderConstant.ofInt("padSizeX_start", opParams.padding[2]));
        params.add(ShaderConstant.ofInt("padSizeX_end", opParams.padding[3]));
        params.add(ShaderConstant.ofInt("padSizeY_start", opParams.padding[0]));
        params.add(ShaderConstant.ofInt("padSizeY_end", opParams.padding[1]));

        params.add(ShaderConstant.ofInt("paddedWidth", opParams.getPaddedWidth() + opParams.padding[3]));
        params.add(ShaderConstant.ofInt("paddedHeight", opParams.getPaddedHeight() + opParams.padding[1]));

        params.add(ShaderConstant.ofInt("inputPlane", opParams.getInputPlane()));
        params.add(ShaderConstant.ofInt("outputPlane", opParams.getOutputPlane()));

        int filterOffset = opParams.getParam("WEIGHT_OFFSET");
        int filterSize = opParams.getParam("WEIGHT_SIZE");

        float[] filterBuffer = new float[filterSize];

        // WEIGHT_SIZE half floats starting at WEIGHT_OFFSET are widened to floats so that each one
        // can be tested as an integer below.
        HalfFloatUtils.readHalfBufferRange(weightData, filterBuffer, filterOffset, filterSize);

        StringBuilder values = new StringBuilder();
        // Declares one vec4 per input slice and kernel tap and reads it at colX + x, rowY + y on
        // slice d; d 0, x 2, y 1 gives value021.
        for (int d = 0; d < opParams.getInputDepth() / 4; d++) {
            for (int y = 0; y < opParams.kernelSize[0]; y++) {
                for (int x = 0; x < opParams.kernelSize[1]; x++) {

                    String variable = "value" + d + x + y;

                    values.append("vec4 ").append(variable).append(";\n");
                    String position = "colX + " + x + ", rowY + " + y + ", " + (d);
                    values.append("READ_INPUT_VEC4(").append(variable).append(", ivec3(").append(position).append("));\n");
                }
            }
        }

        values.append("float localResult;\n");

        // A 3×3 kernel (kernel plane 9) over depth 16 gives 36 vec4 filter groups per output
        // channel.
        final int planeSize = (opParams.getKernelPlane() * opParams.getInputDepth()) / 4; // plane size in 1/4xFloats

        {

            // When there is more than one group of four output channels, for example 8 channels,
            // each group becomes a case of a switch on gid.z; with 4 channels the code is emitted
            // once without a switch.
            final boolean switchMode = opParams.getOutputChannels() / 4 > 1;

            int output = 0;

            // Tracks whether the current statement still needs its "localResult +=" opening.
            AtomicBoolean first = new AtomicBoolean(true);

            for (int vector = 0; vector < opParams.getOutputChannels() / 4; vector++) {

                if (switchMode) {
                    if (vector == 0) {
                        values.append("switch(gid.z) {\n");
                    }
                    values.append("case ").append(vector).append(": {\n");
                }

                for (int local = 0; local < 4; local++) {

                    values.append("localResult = 0.0;\n");

                    for (int d = 0; d < opParams.getInputDepth() / 4; d++) {
                        // Reset for each slice, so each slice with any nonzero weight becomes its
                        // own += statement.
                        first.set(true);
                        //Sum Filter
                        for (int y = 0; y < opParams.kernelSize[0]; y++) {
                            for (int x = 0; x < opParams.kernelSize[1]; x++) {

                                String variable = "value" + d + x + y;
                                // Index of the first of four weights for this output channel,
                                // slice and tap: output 1, plane 36, d 2, kernel plane 9, y 1,
                                // width 3, x 2 gives (36 + 18 + 5) × 4 = 236.
                                int pos = ((output * planeSize) + d * (opParams.getKernelPlane()) + (y * opParams.kernelSize[1] + x)) * 4;


                                //Apply ternary filter
                                for (int fci = 0; fci < 4; fci++) {
                                    // The cast truncates toward zero; -1 emits a minus, any other
                                    // nonzero value emits a plus, and 0 emits nothing. Weights 1,
                                    // 0, -1, 0 on value000 give "localResult += value000[0] -
                                    // value000[2];".
                                    int filterValue = (int) filterBuffer[pos + fci];
                                    if (filterValue != 0) {
                                        String symbol = "";
                                        if (first.get()) {
                                            first.set(false);
                                            symbol += "localResult += ";
                                            symbol += (filterValue == -1) ? "-" : "";
                                        } else {
                                            symbol += (filterValue == -1) ? " - " : " + ";
                                        }
                                        values.append(symbol).append(variable).append("[").append(fci).append("]");
                                    }
                                }
                            }
                        }

                        // A slice whose weights are all zero emits no statement, so no stray
                        // semicolon is written.
                        if (!first.get()) {
                            values.append(";\n");
                        }

                    }

                    // output counts channels across all groups, so it equals vector × 4 + local.
                    output++;
                    values.append("convolv[").append(local).append("] = localResult;\n");
                }

                if (switchMode) {
                    // Each case ends with break, and the switch closes after the last group.
                    values.append("break; }\n");
                    if (vector == opParams.getOutputChannels() / 4 - 1) {
                        values.append("}\n");
                    }
                }
            }

        }

        // The whole generated body, declarations, sums and any switch, is stored in opParams.name.
        opParams.name = values.toString();
    }

    @Override
    public void bindResources(float[] modelMatrix, int[] inputTextures, int[] outputTextures) {
        // No binding 3 here, because the weights live in the generated code; only bias on 4 and
        // alpha on 7 are bound.
        if (backend == 0) {
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 4, biasTexture);
            GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 7, alphaTexture);
        } else {
            GLES31.glBindImageTexture(4, biasTexture, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
            GLES31.glBindImageTexture(7, alphaTexture, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
        }
    }

    @Override
    public void release() {
        super.release();
        if (backend == 0) {
            GLES31.glDeleteBuffers(2, new int[]{biasTexture, alphaTexture}, 0);
        } else {
            GLES31.glDeleteTextures(2, new int[]{biasTexture, alphaTexture}, 0);
        }
    }

}
