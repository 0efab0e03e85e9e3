package app.model;

import android.opengl.GLES31;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One compute-shader kernel. The program is built in this constructor, before the subclass body
 * runs: the shader text at getShaderPath() gets the constants from addParams and the layer mode
 * (activation or arithmetic op) as "mode" at //[CONSTANTS], the generated body (LayerParams.name
 * after addParams) at //[BODY], the view offsets at IN_OFFSET and OUT_OFFSET, and the local size
 * and precision at //[LAYOUT] and //[PRECISION]. Inputs are bound at 0 and 1, outputs from 2;
 * weights, bias and alpha are the subclass's (3, 4, 7).
 */
public abstract class BaseOperation implements OperandSource {
    protected final int backend;
    protected final LayerParams params;
    protected final ShortBuffer weightData;
    protected final int programId;
    private final ComputeSize computeSize;
    private int uniformBuffer;

    /**
     * backend 0 keeps tensors and weights in storage buffers, any other value in textures. version
     * 1 inlines the constants, 0 puts them in the uniform block "params" at binding 0. Rank 2
     * kernels write four channels per invocation, rank 0 kernels one pixel.
     */
    public BaseOperation(int backend, int version, LayerParams params, ShortBuffer weights, int rank) {
        this.backend = backend;
        this.params = params;
        this.weightData = weights;
        ShaderSource source = new ShaderSource(getShaderPath(), rank);
        source.mode = version;
        source.inputs.addAll(params.inputs);
        source.outputs.addAll(params.outputs);
        addParams(source.uniforms, params);
        source.uniforms.add(ShaderConstant.ofInt("mode", params.mode));
        Tensor shape = params.outputs.isEmpty() ? params.inputs.get(0) : params.getOutput();
        computeSize = LayoutPlanner.createLayout(shape.getWidth(), shape.getHeight(),
                rank == 2 ? Math.max((shape.getChannels() + 3) / 4, 1) : 1);
        source.bufferSpec = computeSize;

        List<String> lines = new ArrayList<>(Arrays.asList(
                LayoutPlanner.loadShaderSource(source.label).split("\n")));
        source.generateUniforms(lines);
        if (params.name != null) {
            ShaderSource.replaceFirstLine(lines, "//[BODY]", params.name);
        }
        // Buffer ranges are bound at their own offset, so only texture views need one in the text.
        List<Tensor> none = new ArrayList<>();
        source.substituteOutputSize(lines, backend == 0 ? none : source.inputs, "IN_OFFSET");
        source.substituteOutputSize(lines, backend == 0 ? none : source.outputs, "OUT_OFFSET");
        programId = GlUtils.createComputeProgram(
                LayoutPlanner.applyLayout(ShaderSource.joinLines(lines), computeSize));

        if (version == 0) {
            IntBuffer values = ByteBuffer.allocateDirect(source.uniforms.size() * 4 + 16)
                    .order(ByteOrder.nativeOrder()).asIntBuffer();
            for (ShaderConstant constant : source.uniforms) {
                if (constant.isInt()) {
                    values.put(constant.intValue);
                }
            }
            values.rewind();
            int[] handle = new int[1];
            GLES31.glGenBuffers(1, handle, 0);
            GLES31.glBindBuffer(GLES31.GL_UNIFORM_BUFFER, handle[0]);
            GLES31.glBufferData(GLES31.GL_UNIFORM_BUFFER, values.capacity() * 4, values, GLES31.GL_STATIC_DRAW);
            GLES31.glBindBuffer(GLES31.GL_UNIFORM_BUFFER, 0);
            uniformBuffer = handle[0];
        }
    }

    public abstract String getShaderPath();

    public abstract void addParams(List<ShaderConstant> params, LayerParams opParams);

    public void bindResources(float[] modelMatrix, int[] inputTextures, int[] outputTextures) {
    }

    @Override
    public Tensor getOperand() {
        return params.getOutput();
    }

    @Override
    public void bind(float[] modelMatrix, int[] inputTextures, int[] outputTextures) {
        GLES31.glUseProgram(programId);
        if (uniformBuffer != 0) {
            GLES31.glBindBufferBase(GLES31.GL_UNIFORM_BUFFER, 0, uniformBuffer);
        }
        for (int i = 0; i < params.inputs.size(); i++) {
            params.inputs.get(i).bindBase(i, GLES31.GL_READ_ONLY);
        }
        for (int i = 0; i < params.outputs.size(); i++) {
            params.outputs.get(i).bindBase(2 + i, GLES31.GL_WRITE_ONLY);
        }
        bindResources(modelMatrix, inputTextures, outputTextures);
        GLES31.glDispatchCompute(computeSize.mDispatchSizeX, computeSize.mDispatchSizeY, computeSize.mDispatchSizeZ);
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
    }

    @Override
    public void release() {
        GLES31.glDeleteProgram(programId);
        if (uniformBuffer != 0) {
            GLES31.glDeleteBuffers(1, new int[]{uniformBuffer}, 0);
        }
    }
}
