// Stand-in for the remote-config ConfigFetchHandler: fetches the values from the config server on
// the executor, stores them in the fetched cache and records the fetch.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Executor;

import stubs.server.RemoteConfigServer;

public final class ConfigFetchHandler {

    public final Executor executor;
    public final ConfigCacheClient fetchedConfigsCache;
    final ConfigMetadataClient frcMetadata;

    public ConfigFetchHandler(Executor executor, ConfigCacheClient fetchedConfigsCache, ConfigMetadataClient frcMetadata) {
        this.executor = executor;
        this.fetchedConfigsCache = fetchedConfigsCache;
        this.frcMetadata = frcMetadata;
    }

    Task<ConfigContainer> fetch() {
        return Tasks.call(executor, () -> {
            try {
                ConfigContainer container = ConfigContainer.newBuilder().replaceConfigsWith(RemoteConfigServer.fetch()).build();
                fetchedConfigsCache.put(container);
                frcMetadata.setLastFetch(-1, System.currentTimeMillis());
                return container;
            } catch (Exception e) {
                frcMetadata.setLastFetch(1, 0L);
                throw e;
            }
        });
    }
}
