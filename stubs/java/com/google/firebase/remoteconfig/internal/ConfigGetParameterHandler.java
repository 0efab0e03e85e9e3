// Stand-in for the remote-config ConfigGetParameterHandler: reads values from the activated cache,
// then the defaults cache.
package com.google.firebase.remoteconfig.internal;

public final class ConfigGetParameterHandler {

    public final ConfigCacheClient activatedConfigsCache;
    public final ConfigCacheClient defaultConfigsCache;

    public ConfigGetParameterHandler(ConfigCacheClient activatedConfigsCache, ConfigCacheClient defaultConfigsCache) {
        this.activatedConfigsCache = activatedConfigsCache;
        this.defaultConfigsCache = defaultConfigsCache;
    }

    /** The value as a Long, or null when the cache has no such key or it is not a whole number. */
    public static Long getLongFromCache(ConfigCacheClient cache, String key) {
        ConfigContainer container = cache.getBlocking();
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
