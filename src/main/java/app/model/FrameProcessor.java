/*
 * Runs on a dedicated thread with its own GL context made from the given EGLContext. Each pass
 * swaps in any pending Tech with the pool paused, stopping the old tech before starting the new
 * one, then takes a frame (the next pair for layer 3, else the latest), attaches the tech's state,
 * publishes it back and forwards the tech's message. Processing times are averaged and reported
 * when the clock second changes, while the volatile fields are written from other threads.
 */
package app.model;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the current tech on pooled frames on its own GL context and reports frame timing to the listener.
 */
public final class FrameProcessor implements Runnable {

  private final FramePool frameSource;
  private final EGLContext eglContext;
  /**
   * Cleared from another thread by FrameWorkThread.quit; volatile so the loop sees the
   * change and exits to release its GL objects.
   */
  volatile boolean running = true;
  /**
   * Set by WorkThreadHandler; a null written there clears a request not yet picked up, and a null
   * read here means keep the current tech.
   */
  volatile Tech pendingTech;
  volatile TechListener listener;
  /**
   * Durations of this second's frames in nanoseconds; the int cast limits one entry to about 2.1
   * s.
   */
  private final List<Integer> frameTimesNanos = new ArrayList<>(60);

  private Tech currentTech;
  private int lastFpsSecond;

  FrameProcessor(final FramePool frameSource, final EGLContext eglContext) {
    this.frameSource = frameSource;
    this.eglContext = eglContext;
    this.currentTech = new EmptyEffectTech();
  }

  @Override
  public final void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
    final GlContextHolder contextHolder = new GlContextHolder(eglContext, GlContextHolder.FLAG_TRY_GLES3);
    final EglSurface target = new EglSurface(contextHolder, 32, 32);
    target.makeCurrent();
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glDisable(GLES20.GL_BLEND);
    GLES20.glViewport(0, 0, 128, 128);
    GLES20.glClearColor(0, 0, 0, 1);
    // main frame process cycle
    while (running) {
      final Tech pendingTechLocal = pendingTech;
      if (pendingTechLocal != null) {
        frameSource.pause();
        currentTech.stop();
        pendingTechLocal.start();
        currentTech = pendingTechLocal;
        // A newer request that came in meanwhile stays pending for the next pass.
        if (pendingTech == pendingTechLocal) {
          pendingTech = null;
        }
        frameSource.resume();
        // Each volatile field is read once into a local so the null check and the call see the
        // same object.
        final TechListener listenerSnapshot = listener;
        if (listenerSnapshot != null) {
          listenerSnapshot.setTech(pendingTechLocal);
        }
      }
      final CameraFrame source = currentTech.getLayer() == 3 ? frameSource.takeNextPair() : frameSource.takeLatest();
      if (source != null) {
        final long startTime = SystemClock.elapsedRealtimeNanos();
        final TechState state = currentTech.getState(source);
        final Message out = currentTech.createMessage(source);
        final long time = SystemClock.elapsedRealtimeNanos();
        // The state is attached before publish so whoever takes the frame from the pool sees it.
        source.state = state;
        frameSource.publish(source);
        final TechListener messageListener = listener;
        if (messageListener != null && out != null) {
          messageListener.onMessage(out);
        }
        frameTimesNanos.add((int) (time - startTime));
        // Second of the minute from elapsed real time: with nanosPerSecond at 1e9, 125.3 s gives
        // 5; a change triggers one report and a reset.
        final int currentSecond = (int) (time / FileNames.nanosPerSecond % 60);
        if (currentSecond != lastFpsSecond) {
          lastFpsSecond = currentSecond;
          final TechListener listenerSnapshot = listener;
          if (listenerSnapshot != null) {
            // calculate frame time
            int sum = 0;
            for (int i = 0; i < frameTimesNanos.size(); i++) {
              sum += frameTimesNanos.get(i);
            }
            // The list is never empty here since a time was just added; int division runs before
            // the float conversion, and the fps measures processing speed, not arrival rate.
            final float averageFrameTimeNanos = sum / frameTimesNanos.size();
            final float averageFps = (float) (FileNames.nanosPerSecond / averageFrameTimeNanos);
            final float averageFrameTimeMillis = FileNames.nanosToMillis(averageFrameTimeNanos);
            listenerSnapshot.onFpsChanged(averageFps, averageFrameTimeMillis);
          }
          frameTimesNanos.clear();
        }
      }
    }
    target.release();
    contextHolder.release();
  }

}
