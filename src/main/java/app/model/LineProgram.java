/*
 * Compiles a GL program from two shader files and caches its position, matrix and point-size
 * locations, so the constructor needs a current GL context. Drawing code fills the shared buffers
 * and matrix; release frees the program.
 */
package app.model;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Solid-colour points and lines from client-side xyz arrays: one point and two segments of
 * lineLength along a direction.
 */
public final class LineProgram implements Releasable {
    public final int programId;
    public final int positionLocation;
    public final int mvpMatrixLocation;
    public final int pointSizeLocation;
    public final float[] mvpMatrix = new float[16];
    public final float lineWidth = 4f;
    public final float pointSize = 12f;
    public final float lineLength = 0.2f;
    /**
     * One xyz vertex is 3 floats of 4 bytes each; native byte order lets GL read the direct buffer
     * as is.
     */
    public final FloatBuffer pointBuffer = ByteBuffer.allocateDirect(3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * 12 floats hold four xyz vertices, the endpoints of two segments.
     */
    public final FloatBuffer lineBuffer = ByteBuffer.allocateDirect(12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public LineProgram() {
        // The matrix stays identity until a caller overwrites it.
        Matrix.setIdentityM(mvpMatrix, 0);
        programId = GlUtils.createProgram(ShaderText.load("shaders/line_vertex.glsl"),
                ShaderText.load("shaders/line_fragment.glsl"));
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMvpMatrix");
        pointSizeLocation = GLES20.glGetUniformLocation(programId, "uPointSize");
    }

    @Override
    public void release() {
        GLES20.glDeleteProgram(programId);
    }
}
