package app.model;

/**
 * A cache bounded by the sum of sizeOf over its values, maxSize in all; subclasses say how large
 * a value is (FileUtils counts the bytes of a float array).
 */
public class SizedLruCache<K, V> {
    final int maxSize;

    public SizedLruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /** One unit per value unless a subclass says otherwise. */
    public int sizeOf(Object value) {
        return 1;
    }
}
