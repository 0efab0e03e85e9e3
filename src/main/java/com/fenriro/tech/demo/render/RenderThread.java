/*
 * Runs a GL thread that draws frames once per display vsync and follows surface and lifecycle
 * changes. Choreographer calls doFrame each frame, which re-posts itself and sends a render
 * message with the frame time to the handler from createHandler; surface callbacks likewise become
 * handler messages, so they are handled on the handler's thread. onThreadReady creates the GL
 * context and an offscreen surface and makes it current; onThreadStopped releases surfaces, then
 * the context. Lifecycle pause and resume pause and play EffectPlayerHelper.
 */
package com.fenriro.tech.demo.render;

import app.model.Releasable;
import app.model.EffectPlayerHelper;
import app.model.CameraConfig;
import app.model.FramePool;
import app.model.DualFrxMaskProgram;
import app.model.DualMaskedProgram;
import app.model.HardMaskedProgram;
import app.model.SoftMaskedProgram;
import app.model.TexturePassProgram;
import app.model.YuvDrawProgram;
import app.model.LineProgram;
import app.model.DecorProgram;
import app.model.Viewport;
import app.model.FrameBuffer;
import app.model.GlContextHolder;
import app.model.EglSurface;
import app.model.ThreadLooper;
import app.model.RenderThreadHandler;
import app.model.AbstractGlThread;
import app.model.AppContext;
import app.model.DisplayUtils;
import app.model.GlUtils;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.opengl.EGLContext;
import android.os.Handler;
import android.view.Choreographer;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

public class RenderThread extends AbstractGlThread implements LifecycleObserver,
        Releasable,
        Choreographer.FrameCallback {
    public final float[] projectionMatrix = new float[16];
    private final EGLContext eglContext;
    private final Lifecycle lifecycle;
    public final FramePool framePool;
    public final int statsInterval;
    public Viewport viewport;
    public DecorProgram regionProgram;
    public SoftMaskedProgram overlayProgram;
    public HardMaskedProgram maskedOverlayProgram;
    public DualMaskedProgram mixProgram;
    public TexturePassProgram textureProgram;
    public LineProgram landmarkProgram;
    public DualFrxMaskProgram compositeProgram;
    public FrameBuffer offscreenFramebuffer;
    public FrameBuffer frameBuffer;
    public EglSurface windowSurface;
    private EglSurface offscreenSurface;
    public volatile SurfaceHolder surfaceHolder;
    public long maxFrameDelay;
    public int maskTexture;
    public int frameCount;
    public GlContextHolder eglCore;
    public int droppedFrames;
    public int lastStateKind;
    public YuvDrawProgram cameraProgram;
    public YuvDrawProgram insetCameraProgram;

    public RenderThread(CameraConfig config, Lifecycle lifecycle, SurfaceHolder surfaceHolder, ThreadLooper threadConfig) {
        super("RenderThread", threadConfig);
        this.surfaceHolder = surfaceHolder;
        this.eglContext = config.eglContext;
        this.framePool = config.frameHolder;
        WindowManager wm = AppContext.getWindowManager();
        // statsInterval is the display refresh rate rounded to a whole number, or 60 when no
        // WindowManager is available; for example 59.94 Hz gives 60.
        int refreshRate = 60;
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            float rate = display.getRefreshRate();
            refreshRate = Math.round(rate);
        }
        this.statsInterval = refreshRate;
        // A frame budget two milliseconds under the display frame interval: an interval of
        // 16,666,667 ns gives 14,666,667 ns.
        this.maxFrameDelay = DisplayUtils.getFrameIntervalNanos() - TimeUnit.MILLISECONDS.toNanos(2L);
        this.lifecycle = lifecycle;
        // Registering makes onPause and onResume follow the owner's lifecycle events.
        this.lifecycle.addObserver(this);
        // Surface changes reach the render side only as handler messages sent by SurfaceCallback.
        this.surfaceHolder.addCallback(new SurfaceCallback());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        new StringBuilder("[").append(Thread.currentThread().getId()).append("] RENDER.Lifecycle.Event.ON_PAUSE");
        EffectPlayerHelper.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        new StringBuilder("[").append(Thread.currentThread().getId()).append("] RENDER.Lifecycle.Event.ON_RESUME");
        EffectPlayerHelper.play();
    }

    @Override
    public final void onThreadReady() {
        new StringBuilder("[").append(Thread.currentThread().getId()).append("] PRE RUN INIT !!! ");
        // The new context is created with the eglContext taken from CameraConfig and asks for
        // GLES3 where available.
        this.eglCore = new GlContextHolder(this.eglContext, GlContextHolder.FLAG_TRY_GLES3);
        this.offscreenSurface = new EglSurface(this.eglCore, 0x20, 0x20);
        // Must follow the offscreenSurface creation, since it makes that surface current.
        eglSurfaceStart();
    }

    /**
     * Makes the context current on the offscreen surface, so GL calls stay valid while no window
     * surface exists.
     */
    public final void eglSurfaceStart() {
        this.offscreenSurface.makeCurrent();
    }

    @Override
    public final void onThreadStopped() {
        // Surfaces and the frame buffer go before the context they were made with.
        release();
        this.eglCore.release();
    }

    @Override
    public final Handler createHandler() {
        // The render and surface messages below are all sent through this handler, cast to
        // RenderThreadHandler.
        return new RenderThreadHandler(this);
    }

    @Override
    public final void release() {
        GlUtils.checkGlError("releaseGl start");
        // Nothing is made current before the surfaces are released, so none is released while
        // still current.
        this.eglCore.makeNothingCurrent();
        if (this.windowSurface != null) {
            this.windowSurface.release();
        }
        this.offscreenSurface.release();
        if (this.frameBuffer != null) {
            this.frameBuffer.release();
        }
        // windowSurface is cleared so that a second release skips it.
        this.windowSurface = null;
    }

    @Override
    public void doFrame(long timeNanos) {
        // Re-posting first keeps one callback per vsync going; surfaceDestroyed removes it to stop
        // the loop.
        Choreographer.getInstance().postFrameCallback(this);
        {
            RenderThreadHandler handler = (RenderThreadHandler) this.handler;
            // The 64-bit frame time is split into high and low 32 bits, which can be rebuilt as
            // ((long) arg1 << 32) | (arg2 & 0xFFFFFFFFL).
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.MSG_RENDER, (int) (timeNanos >> 32), (int) timeNanos));
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            new StringBuilder("[").append(Thread.currentThread().getId())
                    .append("] handleSurfaceChanged !!! ");
            RenderThreadHandler handler = (RenderThreadHandler) RenderThread.this.handler;
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.MSG_SURFACE_CHANGED, width, height));
            // Removing before posting leaves a single pending callback, so a repeated size change
            // does not double the render messages; the first change is also what starts the frame
            // loop.
            Choreographer.getInstance().removeFrameCallback(RenderThread.this);
            Choreographer.getInstance().postFrameCallback(RenderThread.this);
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            new StringBuilder("[").append(Thread.currentThread().getId())
                    .append("] handleSurfaceCreated !!!   ").
                    append("State = ").append(lifecycle.getCurrentState());
            RenderThreadHandler handler = (RenderThreadHandler) RenderThread.this.handler;
            // Frames start only on surfaceChanged, which follows creation.
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.MSG_SURFACE_CREATED));
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            new StringBuilder("[").append(Thread.currentThread().getId())
                    .append("] handleSurfaceDestroyed !!! ");
            RenderThreadHandler handler = (RenderThreadHandler) RenderThread.this.handler;
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.MSG_SURFACE_DESTROYED));
            // Message 0 then makes the offscreen surface current again.
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.MSG_SURFACE_START));
            // Stopping the frame callback means no render message is sent for the destroyed
            // surface.
            Choreographer.getInstance().removeFrameCallback(RenderThread.this);
        }
    }

}
