// Stand-in for the remote-config ConfigGetParameterHandler (obfuscated name agv): d is the
// activated cache, e the defaults cache; a(cache, key) reads a value as a long.
package app.model;

public final class agv {

    public final ConfigCacheClient d;
    public final ConfigCacheClient e;

    public agv(ConfigCacheClient activated, ConfigCacheClient defaults) {
        d = activated;
        e = defaults;
    }

    /** The value as a Long, or null when the cache has no such key or it is not a whole number. */
    public static Long a(ConfigCacheClient cache, String key) {
        agn container = cache.a();
        if (container == null || !container.configs.has(key)) {
            return null;
        }
        try {
            return Long.valueOf(container.configs.optString(key).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
