// Stand-in for the remote-config ConfigMetadataClient: settings and the last fetch in real
// SharedPreferences (frcMetadata), written under the lock frcInfoLock.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class ConfigMetadataClient {

    public final SharedPreferences frcMetadata;
    public final Object frcInfoLock = new Object();

    public ConfigMetadataClient(SharedPreferences frcMetadata) {
        this.frcMetadata = frcMetadata;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        synchronized (frcInfoLock) {
            return new FirebaseRemoteConfigInfo(frcMetadata.getInt("last_fetch_status", 0),
                    new FirebaseRemoteConfigSettings(frcMetadata.getBoolean("is_developer_mode_enabled", false),
                            frcMetadata.getLong("fetch_timeout_in_seconds", 60L),
                            frcMetadata.getLong("minimum_fetch_interval_in_seconds", 12L * 60L * 60L)));
        }
    }

    public long lastFetchTime() {
        return frcMetadata.getLong("last_fetch_time_in_millis", 0L);
    }

    /** Status -1 is success, 1 failure; the time is kept for a success only. */
    public void setLastFetch(int status, long timeMillis) {
        synchronized (frcInfoLock) {
            SharedPreferences.Editor editor = frcMetadata.edit().putInt("last_fetch_status", status);
            if (status == -1) editor.putLong("last_fetch_time_in_millis", timeMillis);
            editor.commit();
        }
    }
}
