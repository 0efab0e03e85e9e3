/*
 * Wraps one EGLSurface made on the holder's display and config, either on a window or as a pbuffer
 * of a given size. makeCurrent binds it with the holder's context for both drawing and reading,
 * swapBuffers presents it, and release destroys it.
 */
package app.model;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL surface of a GlContextHolder: a window surface on a Surface, or an offscreen pbuffer.
 * The Surface itself stays its owner's.
 */
public final class EglSurface {
    private final GlContextHolder holder;
    private EGLSurface eglSurface;

    public EglSurface(GlContextHolder holder, Surface surface) {
        this.holder = holder;
        int[] attribs = {EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreateWindowSurface(holder.eglDisplay, holder.eglConfig, surface, attribs, 0);
    }

    public EglSurface(GlContextHolder holder, int width, int height) {
        this.holder = holder;
        int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreatePbufferSurface(holder.eglDisplay, holder.eglConfig, attribs, 0);
    }

    public void makeCurrent() {
        // A failed bind throws rather than returning false, so the caller does not go on to issue
        // GL calls without a current context.
        if (!EGL14.eglMakeCurrent(holder.eglDisplay, eglSurface, eglSurface, holder.eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(holder.eglDisplay, eglSurface);
    }

    public void release() {
        if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(holder.eglDisplay, eglSurface);
        }
        // Storing EGL_NO_SURFACE after destroying the surface makes a second call of release do
        // nothing.
        eglSurface = EGL14.EGL_NO_SURFACE;
    }
}
