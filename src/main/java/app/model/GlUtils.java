package app.model;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES31;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GL helpers shared by the render programs and the network layers: program creation, buffer and
 * texture uploads, texture binding, error checks and logging.
 */
public final class GlUtils {
    private static final String TAG = "GlUtils";

    private GlUtils() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /** Logs every pending GL error; op names the call that preceded the check. */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String info = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + type + ": " + info);
        }
        return shader;
    }

    private static int linkProgram(int... shaders) {
        int program = GLES20.glCreateProgram();
        for (int shader : shaders) {
            GLES20.glAttachShader(program, shader);
        }
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String info = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + info);
        }
        for (int shader : shaders) {
            GLES20.glDeleteShader(shader);
        }
        return program;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        return linkProgram(vertex, fragment);
    }

    public static int createComputeProgram(String source) {
        return linkProgram(compileShader(GLES31.GL_COMPUTE_SHADER, source));
    }

    private static FloatBuffer asFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /** Two GL_ARRAY_BUFFERs: [0] the xyz positions, [1] the uv texture coordinates. */
    public static int[] createBuffers(float[] positions, float[] texCoords) {
        int[] buffers = new int[2];
        GLES20.glGenBuffers(2, buffers, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, positions.length * 4, asFloatBuffer(positions), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[1]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoords.length * 4, asFloatBuffer(texCoords), GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return buffers;
    }

    /** Shader storage buffer holding size elements of buffer from element offset. */
    public static int createStorageBuffer(ShortBuffer buffer, int offset, int size) {
        ShortBuffer data = buffer.duplicate();
        ((Buffer) data).position(offset);
        return createStorageBuffer(data, size * 2);
    }

    public static int createStorageBuffer(ByteBuffer buffer, int offset, int size) {
        ByteBuffer data = buffer.duplicate();
        ((Buffer) data).position(offset);
        return createStorageBuffer(data, size);
    }

    private static int createStorageBuffer(Buffer data, int bytes) {
        int[] ids = new int[1];
        GLES31.glGenBuffers(1, ids, 0);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, ids[0]);
        GLES31.glBufferData(GLES31.GL_SHADER_STORAGE_BUFFER, bytes, data, GLES31.GL_STATIC_DRAW);
        GLES31.glBindBuffer(GLES31.GL_SHADER_STORAGE_BUFFER, 0);
        return ids[0];
    }

    private static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    /** Fills ids with new 2D textures, linear and clamped so that sizes need not be powers of two. */
    public static void generateTextures(int[] ids) {
        GLES20.glGenTextures(ids.length, ids, 0);
        for (int id : ids) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
            setTextureParameters(GLES20.GL_TEXTURE_2D);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** One RGBA 2D texture, with no image until something uploads one. */
    public static int createTexture() {
        int[] ids = new int[1];
        generateTextures(ids);
        return ids[0];
    }

    public static void bindTexture(int unit, int samplerLocation, int textureId, boolean external) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(samplerLocation, unit);
    }

    /**
     * Back to a known state after native or effect-player drawing: default framebuffer, no program,
     * no array buffer, unit 0, no depth test or culling, and alpha blending.
     */
    public static void resetState() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }
}
