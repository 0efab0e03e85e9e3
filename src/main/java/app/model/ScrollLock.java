package app.model;

/**
 * A panel whose taps are blocked from the pick of an effect until its tech has changed.
 */
public interface ScrollLock {
    void onEffectSelected();

    void onTechChanged();
}
