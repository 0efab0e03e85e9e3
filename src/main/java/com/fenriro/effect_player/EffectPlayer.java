/*
 * Static JNI facade over the effect-player native library. Callers init it with assets, a resource
 * path and a size, then drive surface lifecycle calls, push frames as a Y plane plus an
 * interleaved VU plane, draw, and load and control effects. Nothing is held in Java; all state
 * lives on the native side.
 */
package com.fenriro.effect_player;

import android.content.res.AssetManager;

import java.nio.ByteBuffer;

public final class EffectPlayer {
    static {
        System.loadLibrary("bnb_effect_player_wrap");
    }

    public static native void init(AssetManager assets, String pathToResources, int width, int height);
    public static native void surfaceCreated();
    public static native void surfaceChanged(int width, int height);
    public static native void surfaceDestroyed();
    public static native void pushFrameYVU420(int width, int height, ByteBuffer y, ByteBuffer vu, long timestamp);
    public static native long draw();

    public static native void loadEffect(String effectName);
    public static native void unloadEffect();
    public static native void callJSMethod(String method, String param);
    public static native void setCameraOrientation(int deviceOrientation, int newOrientation);
    public static native void setCameraSize(int width, int height);
    public static native void setMaxFaces(int maxFaces);
    public static native void setUseExternalCameraTexture(boolean val);

    public static native void onPlay();
    public static native void onPause();
    /**
     * Hints reach the given OnHintCallback through its onHint method.
     */
    public static native void setOnHintCallback(OnHintCallback callback);
}
