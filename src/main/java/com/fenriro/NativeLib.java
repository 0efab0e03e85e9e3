/*
 * Declares the JNI entry points of the native library loaded in the static block. They cover GL
 * setup and drawing, model loading by CPU tier, asset manager setup, passing camera YUV planes
 * with their strides and output buffers, and per-frame tech execution.
 */
package com.fenriro;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public final class NativeLib {
    static {
        System.loadLibrary("native");
    }

    public static native void glInit();
    public static native void glDraw(int mode, ByteBuffer data);
    /**
     * No Java logic wraps these calls; argument checks and the boolean result come from the native
     * side.
     */
    public static native boolean load(int cpuTier, String modelsDir, String classifierModelPath);
    public static native void setupAssetsManager(AssetManager assetManager);

    public static native void setCameraYUVBuffer(Object cameraThread, int width, int height, ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane, int uPixelStride, int uRowStride, int vPixelStride, int vRowStride, ByteBuffer outY, ByteBuffer outVU);
    public static native void clearFRXTechsData();
    public static native void executeFRXTech(int techId, int width, int height, float fieldOfView, int orientation, ByteBuffer yPlane, ByteBuffer uvPlane, ByteBuffer headerBuffer, ByteBuffer auxBuffer, ByteBuffer smallBuffer, FloatBuffer outFloats);
}
