// Stand-in for the remote-config fetch continuation: after the fetched cache is read, it fetches
// again unless the last successful fetch is younger than the minimum interval (developer mode
// always fetches).
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

public final class FetchIfExpiredContinuation implements Continuation<ConfigContainer, Task<ConfigContainer>> {

    private final ConfigFetchHandler handler;
    private final boolean developerMode;
    private final long minimumFetchIntervalSeconds;

    public FetchIfExpiredContinuation(ConfigFetchHandler handler, boolean developerMode, long minimumFetchIntervalSeconds) {
        this.handler = handler;
        this.developerMode = developerMode;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    @Override
    public Task<ConfigContainer> then(Task<ConfigContainer> cached) {
        long last = handler.frcMetadata.lastFetchTime();
        if (!developerMode && last > 0L
                && System.currentTimeMillis() - last < TimeUnit.SECONDS.toMillis(minimumFetchIntervalSeconds)) {
            return cached;
        }
        return handler.fetch();
    }
}
