package com.fenriro.effect_player;

/**
 * setOnHintCallback takes it as the callback type; the player passes each hint text to onHint.
 */
public interface OnHintCallback {
    void onHint(String hint);
}
