/*
 * Handler worker whose WorkThreadHandler passes tech and listener requests to a FrameProcessor
 * running on a separate thread started in the constructor; quit clears the processor's running
 * flag before quitting the worker.
 */
package app.model;

import android.opengl.EGLContext;
import android.os.Handler;

public final class FrameWorkThread extends HandlerWorker {
  final FrameProcessor frameProcessor;

  public FrameWorkThread(final FramePool framePool, final EGLContext eglContext) {
    super("FRXWorkThread");
    frameProcessor = new FrameProcessor(framePool, eglContext);
    new Thread(frameProcessor, "FrameProcessingThread").start();
  }

  @Override
  protected final Handler createHandler() {
    return new WorkThreadHandler(this);
  }

  @Override
  public final void quit() {
    frameProcessor.running = false;
    super.quit();
  }
}
