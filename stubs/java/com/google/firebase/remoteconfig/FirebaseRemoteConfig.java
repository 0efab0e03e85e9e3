// Stand-in for FirebaseRemoteConfig: one instance for the app, with its fetched, activated and
// defaults caches, fetch handler, parameter reader (getHandler) and metadata (frcMetadata).
package com.google.firebase.remoteconfig;

import android.content.Context;

import app.model.AppContext;

import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    public final Context context;
    public final Executor executor;
    public final ConfigCacheClient fetchedConfigsCache;
    public final ConfigCacheClient activatedConfigsCache;
    public final ConfigCacheClient defaultConfigsCache;
    public final ConfigFetchHandler fetchHandler;
    public final ConfigGetParameterHandler getHandler;
    public final ConfigMetadataClient frcMetadata;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "remote-config");
            thread.setDaemon(true);
            return thread;
        });
        fetchedConfigsCache = new ConfigCacheClient(context, "fetch");
        activatedConfigsCache = new ConfigCacheClient(context, "activate");
        defaultConfigsCache = new ConfigCacheClient(context, "defaults");
        frcMetadata = new ConfigMetadataClient(context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE));
        fetchHandler = new ConfigFetchHandler(executor, fetchedConfigsCache, frcMetadata);
        getHandler = new ConfigGetParameterHandler(activatedConfigsCache, defaultConfigsCache);
    }

    /** one instance for the application context */
    public static synchronized FirebaseRemoteConfig getInstance() {
        // This stub hands out a new instance whenever AppContext.appContext changes, where the
        // library takes its instance from the default FirebaseApp.
        if (instance == null || instance.context != AppContext.appContext) {
            instance = new FirebaseRemoteConfig(AppContext.appContext);
        }
        return instance;
    }

    /** Whether the fetched values are newer than the activated ones (or none are active). */
    public static boolean isFetchedFresh(ConfigContainer fetched, ConfigContainer activated) {
        // This stub counts fetched values fresh only when strictly newer; the library's check is
        // that the two fetch times differ.
        return activated == null || fetched.fetchTime > activated.fetchTime;
    }
}
