package app.model;

import android.opengl.EGLContext;

/**
 * eglContext and frameHolder can be reassigned. The GL context holder and size are fixed at
 * construction.
 */
public final class CameraConfig {
    public EGLContext eglContext;
    public FramePool frameHolder;
    public final GlContextHolder glContextHolder;
    public final int width;
    public final int height;

    public CameraConfig(EGLContext eglContext, FramePool frameHolder, GlContextHolder glContextHolder, int width, int height) {
        this.eglContext = eglContext;
        this.frameHolder = frameHolder;
        this.glContextHolder = glContextHolder;
        this.width = width;
        this.height = height;
    }
}
