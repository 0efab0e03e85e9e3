package com.fenriro;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public final class NativeLib {
    static {
        // The library loads when the class initializes. If it cannot be found, class
        // initialization fails with UnsatisfiedLinkError before any method below can run.
        System.loadLibrary("native");
    }

    public static native void glInit();
    public static native void glDraw(int screenOrientation, ByteBuffer backgroundImageData);
    public static native boolean load(int useBgImage, String backgroundImagePath, String resourcesPath);
    /**
     * The application's onCreate calls this with its AssetManager.
     */
    public static native void setupAssetsManager(AssetManager assetManager);

    public static native void setCameraYUVBuffer(Object isBgDataLoading, int prevFrameData, int isBody, ByteBuffer mBodyData, ByteBuffer mHandData, ByteBuffer mFaceData, int width, int height, int texId, int cameraOrientation, ByteBuffer faceRectBuffer, ByteBuffer faceFlagsBuffer);
    public static native void clearFRXTechsData();
    public static native void executeFRXTech(int effectIsLoaded, int segmentationEnabled, int useBgImage, float invBgImageAspectRatio, int mirror, ByteBuffer mBodyData, ByteBuffer mHandData, ByteBuffer mFaceData, ByteBuffer cameraBuffer, ByteBuffer faceRectBuffer, FloatBuffer projectionMatrixFloatBuffer);
}
