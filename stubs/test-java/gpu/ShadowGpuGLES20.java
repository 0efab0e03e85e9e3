// Stand-in for the device GPU (test scope): no pixel is drawn and nothing is computed.
// Robolectric's GLES20 shadow is kept for the rest; this one only answers the queries the app
// makes at start-up so that it sees a GLES 3.1 device: the GL strings, the version and
// storage-buffer alignment integers and fresh buffer names.
package gpu;

import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLES31;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGpuGLES20 extends ShadowGLES20 {
    private static int bufferCount;

    @Implementation
    protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VENDOR:
                return "Host stand-in";
            case GLES20.GL_RENDERER:
                return "No-pixel GPU stand-in";
            case GLES20.GL_VERSION:
                return "OpenGL ES 3.1 stand-in";
            default:
                return "";
        }
    }

    @Implementation
    protected static void glGetIntegerv(int name, int[] params, int offset) {
        switch (name) {
            case GLES30.GL_MAJOR_VERSION:
                params[offset] = 3;
                break;
            case GLES30.GL_MINOR_VERSION:
                params[offset] = 1;
                break;
            case GLES31.GL_SHADER_STORAGE_BUFFER_OFFSET_ALIGNMENT:
                params[offset] = 16;
                break;
            case GLES31.GL_MAX_COMPUTE_WORK_GROUP_INVOCATIONS:
                params[offset] = 128;
                break;
            default:
                break;
        }
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) {
            buffers[offset + i] = ++bufferCount;
        }
    }
}
