/*
 * Default base for panels: it handles messages and disposal as no-ops and returns no key. It also
 * offers a frame-rate throttle that subclasses call at the top of onMessage to drop messages
 * arriving faster than one display frame.
 */
package app.model;

import android.os.Message;

public abstract class BasePanel implements TechUi {
    private final long throttleIntervalNs;

    private long lastThrottleTime;

    public BasePanel() {
        throttleIntervalNs = DisplayUtils.getFrameIntervalNanos();
        lastThrottleTime = 0;
    }

    @Override public void onMessage(Message msg) {

    }

    @Override public void dispose() {

    }

    @Override public Integer getKey() {
        return null;
    }

    /** Returns true while the throttle interval since the last accepted call has not passed yet. */
    protected final boolean shouldThrottle() {
        long curTime = System.nanoTime();
        // Taking the absolute difference makes the check work whichever way the two times are
        // ordered.
        long interval = Math.abs(lastThrottleTime - curTime);
        if (interval < throttleIntervalNs) {
            return true;
        }
        lastThrottleTime = curTime;
        return false;
    }
}
