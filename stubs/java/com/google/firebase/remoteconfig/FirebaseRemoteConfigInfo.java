// Stand-in for FirebaseRemoteConfigInfo: the last fetch status (0 none, -1 success, 1 failure,
// 2 throttled) and the settings.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigInfo {
    private final int lastFetchStatus;
    private final FirebaseRemoteConfigSettings configSettings;

    public FirebaseRemoteConfigInfo(int lastFetchStatus, FirebaseRemoteConfigSettings configSettings) {
        this.lastFetchStatus = lastFetchStatus;
        this.configSettings = configSettings;
    }

    public int getLastFetchStatus() {
        return lastFetchStatus;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
