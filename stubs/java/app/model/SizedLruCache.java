// Stand-in for the LRU cache the app extends (support LruCache with a one-argument sizeOf): the
// framework LruCache, sized by sizeOf(value).
package app.model;

import android.util.LruCache;

public class SizedLruCache<K, V> extends LruCache<K, V> {

    public SizedLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected final int sizeOf(K key, V value) {
        return sizeOf(value);
    }

    public int sizeOf(Object value) {
        return 1;
    }
}
