/*
 * Presents a slice of a shared GPU buffer as a tensor. It binds only its byte range to a storage
 * binding point, and it writes and reads by mapping that range directly rather than running a
 * shader. The constructor checks the start offset against the device's storage buffer offset
 * alignment, which is queried once and kept in a static field shared by all instances. Element
 * size 4 stores floats, and element size 2 stores half floats converted through HalfFloatUtils.
 */
package app.model;

import android.opengl.GLES31;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Operand backed by a byte range of a shared Tensor4dBlob and bound as a shader storage buffer
 * range, not an image. The dims array is read as [unused, depth, height, width].
 */
public final class OperandBufferRange implements Tensor {
    private final Tensor4dBlob buffer;
    private final int width;
    private final int height;
    private final int depth;
    private final int byteSize;
    private final int offset;
    private final int elementSize;

    public OperandBufferRange(Tensor4dBlob buffer, int[] dims, int offset, int byteSize, int elementSize) {
        this.width = dims[3];
        this.height = dims[2];
        this.depth = dims[1];
        this.buffer = buffer;
        this.offset = offset;
        this.byteSize = byteSize;
        this.elementSize = elementSize;
        // The first construction needs a current GL context, because the alignment query runs only
        // while the cached value is still zero.
        if (uniformAlignment == 0) {
            int[] mTmp = new int[1];
            GLES31.glGetIntegerv(GLES31.GL_SHADER_STORAGE_BUFFER_OFFSET_ALIGNMENT, mTmp, 0);
            uniformAlignment = mTmp[0];
        }
        // glBindBufferRange needs the offset to be a multiple of this alignment. For example,
        // alignment 16 and offset 40 leave a remainder of 8 and throw.
        if (offset % uniformAlignment != 0) {
            throw new RuntimeException("Wrong Buffer alignment Offset = " + offset + "   Alignment = " + uniformAlignment + "   Offset % Alignment = " + offset % uniformAlignment);
        }
    }

    @Override
    public int getFloatSize() {
        return elementSize;
    }

    @Override
    public void bindBase(int index, int attr) {
        // Binds just the span from offset to offset plus byteSize of the shared buffer, so a
        // shader's index 0 falls at this range's start.
        GLES31.glBindBufferRange(GLES31.GL_SHADER_STORAGE_BUFFER, index, buffer.bufferId, offset, byteSize);
    }

    private static int uniformAlignment;

    @Override
    public void write(float[] src) {
        int bufferId = buffer.bufferId;
        int offset = this.offset;
        // The mapped length comes from the input array, not from byteSize. For example, 100 values
        // at element size 2 map 200 bytes starting at offset.
        int size = src.length * this.elementSize;
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, bufferId);
        Buffer mappedBuffer = GLES31.glMapBufferRange(GLES31.GL_SHADER_STORAGE_BUFFER, offset, size, GLES31.GL_MAP_WRITE_BIT);
        if (mappedBuffer == null) {
            throw new RuntimeException("Error write Buffer ID = " + bufferId);
        }
        ByteBuffer byteBuffer = ((ByteBuffer) mappedBuffer).order(ByteOrder.nativeOrder());
        if (elementSize == 4) {
            byteBuffer.asFloatBuffer().put(src).rewind();
        } else if (elementSize == 2) {
            // half-float storage
            byteBuffer.asShortBuffer().put(HalfFloatUtils.toHalfBuffer(src)).rewind();
        }
        GLES31.glUnmapBuffer(GLES31.GL_SHADER_STORAGE_BUFFER);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
    }

    /**
     * Reads one texture layer by id through OperandTransfer; it does not touch this buffer range.
     */
    @Override
    public float[] read(int w, int h, int t) {
        return OperandTransfer.readFromTexture(w,h,t);
    }

    @Override
    public void release() {
        //nothing to do
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getChannels() {
        return depth;
    }

    @Override
    public int getBufferId() {
        return buffer.bufferId;
    }

    @Override
    public int getSizeBytes() {
        return byteSize;
    }

    /**
     * Returns the byte offset of this range within the shared buffer.
     */
    @Override
    public int getPlane() {
        return offset;
    }

    @Override
    public float[] readAll() {
        int bufferId = buffer.bufferId;
        int offset = this.offset;
        int size = this.byteSize;
        // Produces one float per stored element, e.g. byteSize 256 with 2-byte elements gives 128
        // floats. The whole range is mapped read-only.
        float[] res = new float[size / this.elementSize];
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, bufferId);
        Buffer mappedBuffer = GLES31.glMapBufferRange(GLES31.GL_SHADER_STORAGE_BUFFER, offset, size, GLES31.GL_MAP_READ_BIT);
        if (mappedBuffer == null) {
            throw new RuntimeException("Error READ Buffer Range ID = " + bufferId);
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
