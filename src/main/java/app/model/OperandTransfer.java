/*
 * Moves tensor data between CPU float arrays and GPU textures using one-shot compute shaders. Each
 * call loads a GLSL template, substitutes format names, layout and offset, and compiles a program.
 * It then binds a temporary storage buffer and the texture as an image, dispatches, and waits with
 * a barrier plus glFinish. Afterwards it deletes the temporary buffer and program, and the read
 * paths hand the filled buffer to BufferReader before it is deleted.
 */
package app.model;

import android.opengl.GLES20;
import android.opengl.GLES31;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class OperandTransfer {

    public static void writeToOperand(Tensor mOperand, float[] data) {
        // RGBA formats carry four channels per texel, so the dispatch covers channels/4 layers.
        // For example, 8 channels give 2 layers in RGBA16F and 8 layers in R32F.
        final boolean packed = mOperand.getFloatSize() == GLES31.GL_RGBA32F || mOperand.getFloatSize() == GLES31.GL_RGBA16F;
        final int planeSize = packed ? 4 : 1;
        final ComputeSize cs = LayoutPlanner.createLayout(mOperand.getWidth(), mOperand.getHeight(), mOperand.getChannels() / planeSize);
        // Any format other than R32F or RGBA16F falls back to rgba32f.
        final String fmtTxt = mOperand.getFloatSize() == GLES31.GL_R32F ? "r32f" : mOperand.getFloatSize() == GLES31.GL_RGBA16F ? "rgba16f" : "rgba32f";
        final String fmtBuf = packed ? "vec4" : "float";
        String file = "shaders/utils/test_buffer_2_texture.glsl";
        String shaderBufToTex = LayoutPlanner.loadShaderSource(file).replace("format_texture", fmtTxt).replace("format_buffer", fmtBuf);
        // OUT_OFFSET is the plane expressed in texels, e.g. plane 8 of a packed texture becomes 2.
        shaderBufToTex = LayoutPlanner.applyLayout(shaderBufToTex, cs).replace("OUT_OFFSET", Integer.toString(mOperand.getPlane() / planeSize));
        final int program = GlUtils.createComputeProgram(shaderBufToTex);
        final int paramsLoc = GLES31.glGetUniformLocation(program, "paramsC");
        // The shape goes into the paramsC ivec4 uniform, which reads four ints from this array.
        final int[] params = BufferShapes.getShape(mOperand);
        // The staging buffer always holds 4-byte floats, whatever the texture format.
        final int bSize = data.length * 4;
        FloatBuffer buffer = ByteBuffer.allocateDirect(bSize)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(data).rewind();
        final int[] buffers = new int[1];
        GLES31.glGenBuffers(1, buffers, 0);
        final int inBufferId = buffers[0];
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, buffers[0]);
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, bSize, buffer, GLES31.GL_STATIC_READ);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        GLES31.glUseProgram(program);
        // The source buffer goes to storage binding 0 and the texture to image unit 1; the read
        // paths swap these roles.
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 0, inBufferId);
        GLES31.glBindImageTexture(1, mOperand.getBufferId(), 0, true, 0, GLES31.GL_WRITE_ONLY, mOperand.getFloatSize());
        GLES20.glUniform4iv(paramsLoc, 1, params, 0);
        GLES31.glDispatchCompute(cs.mDispatchSizeX, cs.mDispatchSizeY, cs.mDispatchSizeZ);
        // The barrier and glFinish make the dispatch complete before the staging buffer and
        // program are deleted.
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
        GlUtils.checkGlError(" setFloatsToTexture.glDispatchCompute() ");
        GLES31.glFinish();
        GLES31.glDeleteBuffers(1, buffers, 0);
        GLES31.glDeleteProgram(program);
    }

    /**
     * Copies width by height texels of the texture with this id into a temporary buffer at four
     * floats per texel, e.g. a 4x2 texture gives 32 floats in 128 bytes.
     */
    public static float[] readFromTexture(int width, int height, int texId) {
        final int planeSize = 1;
        final ComputeSize cs = LayoutPlanner.createLayout(width, height, planeSize);
        String file = "shaders/utils/test_texture_single_2_buffer.glsl";
        String shaderTexToBuf = LayoutPlanner.applyLayout(LayoutPlanner.loadShaderSource(file), cs);
        final int program = GlUtils.createComputeProgram(shaderTexToBuf);
        final int paramsLoc = GLES31.glGetUniformLocation(program, "paramsC");
        final int[] params = {width, height, 0, 0};
        final int bSize = width * height * 4 * 4;
        final int[] buffers = new int[1];
        GLES31.glGenBuffers(1, buffers, 0);
        final int outBufferId = buffers[0];
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, outBufferId);
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, bSize, null, GLES31.GL_DYNAMIC_COPY);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        GLES31.glUseProgram(program);
        // Binds the texture read-only with format RGBA16F, regardless of how it was created.
        GLES31.glBindImageTexture(0, texId, 0, true, 0, GLES31.GL_READ_ONLY, GLES31.GL_RGBA16F);
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, outBufferId);
        GLES20.glUniform4iv(paramsLoc, 1, params, 0);
        GLES31.glDispatchCompute(cs.mDispatchSizeX, cs.mDispatchSizeY, cs.mDispatchSizeZ);
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
        GlUtils.checkGlError(" getFloatsFromResultTexture.glDispatchCompute() ");
        GLES31.glFinish();
        float[] res = BufferReader.readBuffer(outBufferId, bSize, 4);
        GLES31.glDeleteBuffers(1, buffers, 0);
        GLES31.glDeleteProgram(program);
        GLES31.glUseProgram(0);
        return res;
    }

    public static float[] readFromOperand(Tensor operand) {
        final boolean packed = operand.getFloatSize() == GLES31.GL_RGBA32F || operand.getFloatSize() == GLES31.GL_RGBA16F;
        final int planeSize = packed ? 4 : 1;
        final ComputeSize cs = LayoutPlanner.createLayout(operand.getWidth(), operand.getHeight(), operand.getChannels() / planeSize);
        final String fmtTxt = operand.getFloatSize() == GLES31.GL_R32F ? "r32f" : operand.getFloatSize() == GLES31.GL_RGBA16F ? "rgba16f" : "rgba32f";
        final String fmtBuf = packed ? "vec4" : "float";
        String file = "shaders/utils/test_texture_array_2_buffer.glsl";
        String shaderTexToBuf = LayoutPlanner.loadShaderSource(file).replace("format_texture", fmtTxt).replace("format_buffer", fmtBuf);
        // For packed formats, every ".r" is removed from the template so whole vec4 texels are
        // copied. IN_OFFSET follows the same plane/planeSize rule as writes.
        shaderTexToBuf = LayoutPlanner.applyLayout(packed ? shaderTexToBuf.replace(".r", "") : shaderTexToBuf, cs).replace("IN_OFFSET", Integer.toString(operand.getPlane() / planeSize));
        final int program = GlUtils.createComputeProgram(shaderTexToBuf);
        final int paramsLoc = GLES31.glGetUniformLocation(program, "paramsC");
        final int[] params = BufferShapes.getShape(operand);
        final int[] buffers = new int[1];
        GLES31.glGenBuffers(1, buffers, 0);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, buffers[0]);
        // Sizes the output by getSizeBytes, giving one 4-byte float per channel value. For
        // example, 4x4 with 8 channels allocates 512 bytes, or 128 floats.
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, operand.getSizeBytes(), null, GLES31.GL_DYNAMIC_COPY);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        final int outBufferId = buffers[0];
        GLES31.glUseProgram(program);
        GLES31.glBindImageTexture(0, operand.getBufferId(), 0, true, 0, GLES31.GL_READ_ONLY, operand.getFloatSize());
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, 1, outBufferId);
        GLES20.glUniform4iv(paramsLoc, 1, params, 0);
        GLES31.glDispatchCompute(cs.mDispatchSizeX, cs.mDispatchSizeY, cs.mDispatchSizeZ);
        GLES31.glMemoryBarrier(GLES31.GL_ALL_BARRIER_BITS);
        GlUtils.checkGlError(" getFloatsFromResultTexture.glDispatchCompute() ");
        GLES31.glFinish();
        // This must run before glDeleteBuffers below, since BufferReader maps this buffer by its
        // id.
        float[] res = BufferReader.readBuffer(outBufferId, operand.getSizeBytes(), 4);
        GLES31.glUseProgram(0);
        GLES31.glDeleteBuffers(1, buffers, 0);
        GLES31.glDeleteProgram(program);
        return res;
    }
}
