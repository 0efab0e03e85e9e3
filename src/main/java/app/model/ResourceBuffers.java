/*
 * Loads Java-serialized arrays from raw app resources into direct, native-order NIO buffers ready
 * for GL calls. Both loaders print the stack trace and return null on an I/O or class-lookup
 * failure. The public static fields are not assigned by these methods.
 */
package app.model;

import com.fenriro.tech.demo.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class ResourceBuffers {
    public static IntBuffer indexBuffer;
    public static IntBuffer tempBuffer;
    public static FloatBuffer vertexBuffer;

    public static FloatBuffer loadFaceVertices() {
        FloatBuffer buffer = null;
        try (InputStream stream = FileUtils.openRawResource(R.raw.face_textures)) {
            ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(stream));
            // The resource must hold a serialized float[]; any other object fails this cast with
            // an uncaught ClassCastException.
            float[] data = (float[]) objectInputStream.readObject();

            // Uses four bytes per value and native byte order, as GL expects for client buffers.
            // rewind leaves the position at 0 for the caller.
            buffer = ByteBuffer.allocateDirect(data.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            buffer.put(data).rewind();
        } catch (IOException | ClassNotFoundException exc) {
            exc.printStackTrace();
        }
        return buffer;
    }

    public static IntBuffer loadIntBuffer(int res) {
        IntBuffer buffer = null;
        try (InputStream stream = FileUtils.openRawResource(res)) {
            ObjectInputStream objectInputStream = new ObjectInputStream(new BufferedInputStream(stream));
            int[] data = (int[]) objectInputStream.readObject();
            buffer = ByteBuffer.allocateDirect(data.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asIntBuffer();
            buffer.put(data).rewind();
        } catch (IOException | ClassNotFoundException exc) {
            exc.printStackTrace();
        }
        return buffer;
    }
}
