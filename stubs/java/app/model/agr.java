// Stand-in for the remote-config ConfigFetchHandler (obfuscated name agr): fetches the values from
// the config server on the executor b, stores them in the fetched cache d and records the fetch.
package app.model;

import java.util.concurrent.Executor;

import stubs.server.RemoteConfigServer;

public final class agr {

    public final Executor b;
    public final ConfigCacheClient d;
    final agu metadata;

    public agr(Executor executor, ConfigCacheClient fetched, agu metadata) {
        b = executor;
        d = fetched;
        this.metadata = metadata;
    }

    bjl<agn> fetch() {
        return bjl.call(b, () -> {
            try {
                agn container = agn.a().a(RemoteConfigServer.fetch()).a();
                d.a(container);
                metadata.setLastFetch(-1, System.currentTimeMillis());
                return container;
            } catch (Exception e) {
                metadata.setLastFetch(1, 0L);
                throw e;
            }
        });
    }
}
