/*
 * Holds the pulse screen state plus the step values that PulsePanel advances. update restores
 * step, divisor and enabled to their defaults for the face-lost and finished states.
 */
package app.model;

public final class PulseState {
    public int state;

    int value;
    int offset;
    boolean enabled;
    int step;
    int divisor;

    public PulseState() {
        resetDefaults();
    }

    private void resetDefaults() {
        step = 3000;
        divisor = 2;
        enabled = true;
    }

    final void update(int newState, float progress, int offset) {
        this.state = newState;
        if (state == 0 || state == 2) {
            resetDefaults();
        }
        // E.g. progress 0.65 gives 6500, which is stored as value. At 0.7 or more, value is left
        // alone for PulsePanel to advance.
        int newProgress = (int) (10000.0f * progress);
        if (newProgress < 7000) {
            enabled = true;
            value = newProgress;
        }
        else {
            enabled = false;
        }
        this.offset = offset;
    }
}
