// Stand-in for the remote-config fetch continuation (obfuscated name agq): after the fetched cache
// is read, it fetches again unless the last successful fetch is younger than the minimum interval
// (developer mode always fetches).
package app.model;

import java.util.concurrent.TimeUnit;

public final class agq implements bjl.Continuation<agn, agn> {

    private final agr handler;
    private final boolean developerMode;
    private final long minimumFetchIntervalSeconds;

    public agq(agr handler, boolean developerMode, long minimumFetchIntervalSeconds) {
        this.handler = handler;
        this.developerMode = developerMode;
        this.minimumFetchIntervalSeconds = minimumFetchIntervalSeconds;
    }

    @Override
    public bjl<agn> then(bjl<agn> cached) {
        long last = handler.metadata.lastFetchTime();
        if (!developerMode && last > 0L
                && System.currentTimeMillis() - last < TimeUnit.SECONDS.toMillis(minimumFetchIntervalSeconds)) {
            return cached;
        }
        return handler.fetch();
    }
}
