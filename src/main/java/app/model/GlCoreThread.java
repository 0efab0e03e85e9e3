/*
 * Owns the root GL context on its handler thread: onThreadReady makes a context with no share
 * context current on a 32x32 surface, creates the FramePool at the given size and a
 * FrameWorkThread sharing this context, then records the GL version and, for 3.x above 3.0,
 * compute limits into LayoutPlanner. startRenderer starts the thread once, waits for that setup
 * and returns a CameraConfig of the context, pool, frame handler and version. onThreadStopped
 * releases what setup built.
 */
package app.model;

import android.opengl.GLES30;
import android.opengl.GLES31;
import android.os.Handler;

public final class GlCoreThread extends HandlerWorker<Handler> {

  private final int width;
  private final int height;

  /**
   * Handler of the FrameWorkThread; the cast relies on FrameWorkThread.createHandler returning a
   * WorkThreadHandler.
   */
  private WorkThreadHandler handler2;
  private FramePool frameSource;
  private GlContextHolder glContext;
  private EglSurface glTarget;
  private int majorVersion;
  private int minorVersion;

  public GlCoreThread(final int width, final int height, final String prefix) {
    super(prefix);
    this.width = width;
    this.height = height;
  }

  @Override
  protected final void onThreadReady() {
    new StringBuilder(" INIT GL CORE THREAD ").append(getName()).append(" ID = ").append(getId());
    glContext = new GlContextHolder(null, GlContextHolder.FLAG_TRY_GLES3);
    glTarget = new EglSurface(glContext, 32, 32);
    // The context must be current on this thread before the GL queries and pool creation below.
    glTarget.makeCurrent();
    GLES30.glGetString(GLES30.GL_RENDERER);
    GLES30.glGetString(GLES30.GL_VENDOR);
    GLES30.glGetString(GLES30.GL_VERSION);

    frameSource = new FramePool(width, height);
    // Constructing the FrameWorkThread starts its processing thread at once, sharing this thread's
    // EGLContext.
    handler2 = (WorkThreadHandler) new FrameWorkThread(frameSource, glContext.eglContext).getHandler();

    // query GL version and compute limits
    final int[] tmp = new int[2];
    GLES30.glGetIntegerv(GLES30.GL_MAJOR_VERSION, tmp, 0);
    GLES30.glGetIntegerv(GLES30.GL_MINOR_VERSION, tmp, 1);
    majorVersion = tmp[0];
    minorVersion = tmp[1];
    // Compute queries run only for major 3 with minor above 0; on 3.0 this code leaves
    // LayoutPlanner's fields unchanged.
    if (majorVersion == 3 && minorVersion > 0) {
      final int[] tmp2 = new int[3];
      GLES31.glGetIntegeri_v(GLES31.GL_MAX_COMPUTE_WORK_GROUP_COUNT, 0, tmp2, 0);
      GLES31.glGetIntegeri_v(GLES31.GL_MAX_COMPUTE_WORK_GROUP_COUNT, 1, tmp2, 1);
      GLES31.glGetIntegeri_v(GLES31.GL_MAX_COMPUTE_WORK_GROUP_COUNT, 2, tmp2, 2);
      new StringBuilder(" MAX_COMPUTE_WORK_GROUP_COUNT " + " x = " + tmp2[0] + " y = " + tmp2[1] + " z = " + tmp2[2]);
      GLES31.glGetIntegeri_v(GLES31.GL_MAX_COMPUTE_WORK_GROUP_SIZE, 0, tmp2, 0);
      GLES31.glGetIntegeri_v(GLES31.GL_MAX_COMPUTE_WORK_GROUP_SIZE, 1, tmp2, 1);
      GLES31.glGetIntegeri_v(GLES31.GL_MAX_COMPUTE_WORK_GROUP_SIZE, 2, tmp2, 2);
      new StringBuilder(" GL_MAX_COMPUTE_WORK_GROUP_SIZE " + " x = " + tmp2[0] + " y = " + tmp2[1] + " z = " + tmp2[2]);
      // tmp2 now holds the per-axis work-group size, since the size query overwrote the counts
      // read above.
      LayoutPlanner.maxDimX = tmp2[0];
      LayoutPlanner.maxDimY = tmp2[1];
      LayoutPlanner.maxDimZ = tmp2[2];
      GLES31.glGetIntegerv(GLES31.GL_MAX_COMPUTE_WORK_GROUP_INVOCATIONS, tmp2, 0);
      new StringBuilder(" GL_MAX_COMPUTE_WORK_GROUP_INVOCATIONS " + " = " + tmp2[0]);
      LayoutPlanner.maxWorkSize = tmp2[0];
      GLES31.glGetIntegerv(GLES31.GL_MAX_TEXTURE_SIZE, tmp2, 0);
      new StringBuilder(" GL_MAX_TEXTURE_SIZE " + " = " + tmp2[0]);
      GLES31.glGetIntegerv(GLES31.GL_MAX_SHADER_STORAGE_BLOCK_SIZE, tmp2, 0);
      new StringBuilder(" GL_MAX_SHADER_STORAGE_BLOCK_SIZE " + " = " + tmp2[0]);
      GLES31.glGetIntegerv(GLES31.GL_MAX_COMPUTE_SHADER_STORAGE_BLOCKS, tmp2, 0);
      new StringBuilder(" GL_MAX_COMPUTE_SHADER_STORAGE_BLOCKS " + " = " + tmp2[0]);
      GlUtils.checkGlError("Data GET");
    }
    GlUtils.checkGlError("Create GL Context Thread = " + getName());
  }

  @Override
  protected final void onThreadStopped() {
    final GlContextHolder glContextSnapshot = glContext;
    final EglSurface proc = glTarget;
    final FramePool release = frameSource;
    if (glContextSnapshot != null) {
      // Unbind first so the surface and then the context can be released, before the pool.
      glContextSnapshot.makeNothingCurrent();
    }
    if (proc != null) {
      proc.release();
    }
    if (glContextSnapshot != null) {
      glContextSnapshot.release();
    }
    if (release != null) {
      release.release();
    }
    frameSource = null;
    glContext = null;
    glTarget = null;
  }

  @Override
  protected final Handler createHandler() {
    return new Handler();
  }

  /**
   * Start and awaitReady run only when ready is false; each call returns a new CameraConfig built
   * from the fields onThreadReady set.
   */
  public final CameraConfig startRenderer() {
    if (!ready) {
      super.start();
      awaitReady();
    }
    return new CameraConfig(glContext.eglContext, frameSource, handler2, majorVersion, minorVersion);
  }
}
