/*
 * Uploads face index and vertex data into OpenGL array buffer objects and reports a landmark size
 * in pixels taken from a dimension resource. Each load method reads its data from a raw resource
 * or from loadFaceVertices on first use and caches it in a static field of ResourceBuffers. It
 * then passes the buffer to one shared upload helper, which returns the new buffer name, or
 * returns 0 when nothing could be loaded. Every call needs a GL context current on the calling
 * thread, and each call creates a new buffer object even when the data came from the cache.
 */
package com.fenriro.gl;

import app.model.AppContext;
import app.model.ResourceBuffers;

import android.opengl.GLES20;
import android.support.annotation.Keep;

import com.fenriro.tech.demo.R;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class GLNativeLink
{
    private GLNativeLink(){
    }

    /**
     * Creates one buffer object, fills it once as static data and returns its name. The size is
     * limit() * 4 because int and float elements are both 4 bytes, so a buffer with limit 300
     * uploads 1200 bytes.
     */
    private static int createBufferObject(Buffer buffer){
        final int[] buffers = new int[1];
        GLES20.glGenBuffers(1, buffers, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.limit() * 4, buffer, GLES20.GL_STATIC_DRAW);
        // Unbinding leaves GL_ARRAY_BUFFER unbound again, so later GL code does not write into
        // this buffer by accident.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return buffers[0];
    }

    @Keep
    public static int loadIndexesBufferObject() {

        if (ResourceBuffers.indexBuffer == null) {
            ResourceBuffers.indexBuffer = ResourceBuffers.loadIntBuffer(R.raw.face_indexes);
        }

        IntBuffer indexBuffer = ResourceBuffers.indexBuffer;
        if (indexBuffer != null) {
            return createBufferObject(indexBuffer);
        }

        // 0 is never a name that glGenBuffers hands out, so it marks a failed load.
        return 0;
    }

    @Keep
    public static int loadLandmarkSize() {
        return AppContext.getDimenPx(R.dimen.landmark_size);
    }

    @Keep
    public static int loadLinesIndexesBufferObject() {

        if (ResourceBuffers.tempBuffer == null) {
            ResourceBuffers.tempBuffer = ResourceBuffers.loadIntBuffer(R.raw.face_lines_indexes);
        }

        IntBuffer tempBuffer = ResourceBuffers.tempBuffer;
        if (tempBuffer != null) {
            return createBufferObject(tempBuffer);
        }

        return 0;
    }

    @Keep
    public static int loadTexturesBufferObject() {
        if (ResourceBuffers.vertexBuffer == null) {
            ResourceBuffers.vertexBuffer = ResourceBuffers.loadFaceVertices();
        }

        FloatBuffer vertexBuffer = ResourceBuffers.vertexBuffer;
        if (vertexBuffer != null) {
            return createBufferObject(vertexBuffer);
        }

        return 0;
    }
}
