/*
 * Wraps one shader storage buffer sized for a width by height by channels tensor. The constructor
 * allocates it empty, and write fills it through a mapped range as 32-bit floats or half floats,
 * depending on floatSize. readAll pulls the data back through BufferReader, bindBase attaches the
 * buffer to a storage binding index for a dispatch, and release deletes it.
 */
package app.model;

import android.opengl.GLES31;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Representation of Tensor only as Shader Storage Buffer
 * Contains information about GPU BUFFER holding "Shape"
 * <p>
 * Can't store more or equal 134,217,728 vec4 elements (2GB number 4 byte dimension).
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "unused"})
public final class Tensor4dBlob implements Tensor {

    final int bufferId;
    private final int width;
    private final int height;
    private final int channels;

    private final int sizeBytes;
    private final int floatSize;

    /**
     * Width данной четырехмерной матрицы содержит слой(канал) данных.
     */
    public Tensor4dBlob(int[] shape, int floatSize) {
        // The shape is read as [unused, channels, height, width], so index 0 is ignored.
        this.width = shape[3];
        this.height = shape[2];
        this.channels = shape[1];
        this.floatSize = floatSize;
        // Computed in int, so 64×64×16 at 2 bytes gives 131072; shapes beyond the limit in the
        // class comment overflow.
        sizeBytes = (width * height * channels) * floatSize;
        int[] mBufferId = new int[1];
        GLES31.glGenBuffers(1, mBufferId, 0);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, mBufferId[0]);
        // A null data pointer allocates the storage without filling it, and the buffer is unbound
        // again so later calls do not write into it.
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, sizeBytes, null, GLES31.GL_DYNAMIC_COPY);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        this.bufferId = mBufferId[0];
    }

    @Override
    public int getFloatSize() {
        return floatSize;
    }

    @Override
    public void bindBase(int bindIndex, int bindType) {
        GLES31.glBindBufferBase(GLES31.GL_SHADER_STORAGE_BUFFER, bindIndex, bufferId);
    }

    @Override
    public void write(float[] data) {
        int bufferId = this.bufferId;
        int size = this.floatSize;
        // Only data.length × floatSize bytes from offset 0 are mapped, so 100 floats at 2 bytes
        // map 200 bytes; if the map fails, GL returns null and this method throws.
        int bufferSizeBytes = data.length * size;
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, bufferId);
        Buffer cbb = GLES31.glMapBufferRange(GLES31.GL_SHADER_STORAGE_BUFFER, 0, bufferSizeBytes, GLES31.GL_MAP_WRITE_BIT);
        if (cbb == null) {
            throw new RuntimeException("Error write Buffer ID = " + bufferId);
        }
        // The mapped range is raw bytes, so it is viewed in native order before floats or shorts
        // are written.
        ByteBuffer byteBuf = ((ByteBuffer) cbb).order(ByteOrder.nativeOrder());
        byteBuf.rewind();
        // Any floatSize other than 4 or 2 writes nothing but still unmaps.
        if (size == 4) {
            FloatBuffer floatBuffer = byteBuf.asFloatBuffer();
            floatBuffer.put(data).rewind();
        } else if (size == 2) {
            ShortBuffer shortBuffer = byteBuf.asShortBuffer();
            shortBuffer.put(HalfFloatUtils.toHalfBuffer(data)).rewind();
        }
        GLES31.glUnmapBuffer(GLES31.GL_SHADER_STORAGE_BUFFER);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
    }

    @Override
    public float[] read(int x, int y, int z) {
        return OperandTransfer.readFromTexture(x, y, z);
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void release() {
        GLES31.glDeleteBuffers(1, new int[]{bufferId}, 0);
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getChannels() {
        return channels;
    }

    @Override
    public int getBufferId() {
        return bufferId;
    }

    @Override
    public int getSizeBytes() {
        return sizeBytes;
    }

    @Override
    public int getPlane() {
        // The blob is a buffer of its own with no offset inside a larger object, so its plane is
        // always 0.
        return 0;
    }

    @Override
    public final float[] readAll() {
        return BufferReader.readBuffer(this.bufferId, this.sizeBytes, this.floatSize);
    }

    @Override
    public String toString() {
        return "OperandBuffer{" +
                "mBufferID=" + bufferId +
                ", mSize_X_Width=" + width +
                ", mSize_Y_Height=" + height +
                ", mSize_Z_Channel=" + channels +
                ", mBufferSizeBytes=" + sizeBytes +
                ", mFloatSizeInBytes=" + floatSize +
                '}';
    }
}
