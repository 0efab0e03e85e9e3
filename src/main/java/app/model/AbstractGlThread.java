package app.model;

import android.os.Handler;

/**
 * Handler worker that carries a shared {@link ThreadLooper}.
 *
 * @param <H> type of the worker's handler
 */
public abstract class AbstractGlThread<H extends Handler> extends HandlerWorker<H> {
  /**
   * Fixed at construction and shared with any caller that holds this worker.
   */
  public final ThreadLooper listener;

  public AbstractGlThread(final String prefix, final ThreadLooper config) {
    super(prefix);
    this.listener = config;
  }
}
