/*
 * Handler that holds its worker only weakly, so getTarget returns null once the worker is
 * collected.
 */
package app.model;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends HandlerWorker> extends Handler {

  private WeakReference<T> target;

  public WeakHandler(final T config) {
    target = new WeakReference<>(config);

  }

  public final T getTarget() {
    return target.get();
  }
}
