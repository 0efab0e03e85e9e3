package com.fenriro.effect_player;

/**
 * Declares no methods; setOnHintCallback takes it as the callback type.
 */
public interface OnHintCallback {
}
