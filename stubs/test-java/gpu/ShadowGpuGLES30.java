// Stand-in for the device GPU (test scope): no pixel is drawn and nothing is computed.
// Answers the GLES 3.x natives that the GLES20 shadow cannot reach: the compute work-group limits
// and buffer mapping (a zeroed buffer of the asked length, whose writes go nowhere).
package gpu;

import android.opengl.GLES30;
import android.opengl.GLES31;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Implements(GLES30.class)
public class ShadowGpuGLES30 {

    @Implementation
    protected static void glGetIntegeri_v(int target, int index, int[] data, int offset) {
        if (target == GLES31.GL_MAX_COMPUTE_WORK_GROUP_COUNT) {
            data[offset] = 65535;
        } else if (target == GLES31.GL_MAX_COMPUTE_WORK_GROUP_SIZE) {
            data[offset] = index == 2 ? 64 : 128;
        }
    }

    @Implementation
    protected static Buffer glMapBufferRange(int target, int offset, int length, int access) {
        return ByteBuffer.allocateDirect(length);
    }
}
