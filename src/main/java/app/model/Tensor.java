package app.model;

/**
 * Simple Java Interface/Abstraction to GPU memory buffers.
 * As example to operate OpenGL Memory Buffer. We can write on it or read from it.
 * According to availability this buffer can be represented as GPU TEXTURE or GPU BUFFER.
 */
public interface Tensor extends Releasable {

    int getWidth();

    int getHeight();

    int getChannels();

    int getBufferId();

    /**
     * Total bytes, which is width × height × channels × float size.
     */
    int getSizeBytes();

    int getPlane();

    /**
     * Bytes per element; Tensor4dBlob handles 4 and 2.
     */
    int getFloatSize();

    void bindBase(int bindIndex, int bindType);

    float[] readAll();

    float[] read(int x, int y, int z);

    void write(float[] mBufferData);

}
