/*
 * Turns attach and setListener calls into messages 1 and 2, then on this handler's thread writes
 * the listener or a freshly built Tech into the target FrameWorkThread's processor; messages are
 * dropped once the target is gone.
 */
package app.model;

import android.os.Message;

public final class WorkThreadHandler extends WeakHandler<FrameWorkThread> implements TechController {
  WorkThreadHandler(final FrameWorkThread config) {
    super(config);
  }

  @Override
  public final void attach(final EffectDescriptor effectDescriptor) {
    new StringBuilder(" TRY APPLY TECH = ").append(effectDescriptor);
    sendMessage(obtainMessage(1, effectDescriptor));
  }

  @Override
  public final void setListener(final TechListener techListener) {
    sendMessage(obtainMessage(2, techListener));
  }

  @Override
  public final void handleMessage(final Message msg) {
    final FrameWorkThread config = getTarget();
    if (config != null) {
      switch (msg.what) {
        case 2: {
          final TechListener listener = (TechListener) msg.obj;
          config.frameProcessor.listener = listener;
          break;
        }
        case 1: {
          final EffectDescriptor descriptor = (EffectDescriptor) msg.obj;
          new StringBuilder(" HANDLE APPLY TECH = ").append(descriptor);
          final FrameProcessor frameProcessor = config.frameProcessor;
          Tech tech = null;
          try {
            // Reflection needs a public no-argument constructor; any failure is printed and leaves
            // null, which clears a pending request instead of applying one.
            tech = (Tech) Class.forName(descriptor.effectClass.getName()).getConstructor().newInstance();
          } catch (Exception e) {
            e.printStackTrace();
          }
          frameProcessor.pendingTech = tech;
          break;
        }
        default:
          // Any other what value throws, but only while the target is alive.
          throw new RuntimeException("Unknown message " + msg.what);
      }
    }
  }
}
