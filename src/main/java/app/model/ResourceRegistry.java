/*
 * Keeps releasable resources by key, so that releaseAll can release every stored one and then
 * empty the map.
 */
package app.model;

import java.util.HashMap;

public final class ResourceRegistry {
    public final HashMap<String, Releasable> resources = new HashMap<>();

    public final void releaseAll() {
        for (Releasable resource : resources.values()) {
            resource.release();
        }
        resources.clear();
    }

    // Replacing an entry releases the resource previously stored under the key
    public final void put(final String key, final Releasable resource) {
        final Releasable previous = resources.put(key, resource);
        // Storing the same instance again under its key keeps it alive, and a new key has no
        // previous entry to release.
        if (previous != null && previous != resource) {
            previous.release();
        }
    }
}
