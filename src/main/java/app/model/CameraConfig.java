package app.model;

import android.opengl.EGLContext;

/**
 * eglContext and frameHolder can be reassigned. The tech controller and GL version are fixed at
 * construction.
 */
public final class CameraConfig {
    public EGLContext eglContext;
    public FramePool frameHolder;
    public final TechController techController;
    public final int glMajorVersion;
    public final int glMinorVersion;

    public CameraConfig(EGLContext eglContext, FramePool frameHolder, TechController techController, int glMajorVersion, int glMinorVersion) {
        this.eglContext = eglContext;
        this.frameHolder = frameHolder;
        this.techController = techController;
        this.glMajorVersion = glMajorVersion;
        this.glMinorVersion = glMinorVersion;
    }
}
