/*
 * Copies a shader storage buffer back to the CPU as floats. It maps the buffer read-only and
 * widens half floats when the element size is 2. OperandTransfer uses it to fetch what its compute
 * shaders wrote.
 */
package app.model;

import android.opengl.GLES31;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferReader {

    public static float[] readBuffer(int bufferId, int byteSize, int elementSize) {
        // The element count is bytes divided by element size, e.g. 64 bytes at 2 bytes each gives
        // 32 floats. With an element size other than 4 or 2, the array stays all zeros.
        float[] res = new float[byteSize / elementSize];
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, bufferId);
        Buffer mappedBuffer = GLES31.glMapBufferRange(GLES31.GL_SHADER_STORAGE_BUFFER, 0, byteSize, GLES31.GL_MAP_READ_BIT);
        if (mappedBuffer == null) {
            throw new RuntimeException("Error READ Buffer ID = " + bufferId);

        }
        ((ByteBuffer) mappedBuffer).order(ByteOrder.nativeOrder());
        mappedBuffer.rewind();
        if (elementSize == 4) {
            FloatBuffer tBuffer = ((ByteBuffer) mappedBuffer).asFloatBuffer();
            tBuffer.get(res);
            tBuffer.rewind();
        } else if (elementSize == 2) {
            HalfFloatUtils.readHalfBuffer(((ByteBuffer) mappedBuffer).asShortBuffer(), res);
        }

        GLES31.glUnmapBuffer(GLES31.GL_SHADER_STORAGE_BUFFER);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        return res;
    }
}
