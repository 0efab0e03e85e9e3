package app.model;

/**
 * Told the index of a picked effect, encoded with its tab by EffectRegistry.encodeId.
 */
public interface IndexListener {
    void onIndexChanged(int index);
}
