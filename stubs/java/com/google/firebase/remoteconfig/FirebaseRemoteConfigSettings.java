// Stand-in for FirebaseRemoteConfigSettings and its Builder.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {

    public final boolean developerModeEnabled;
    public final long fetchTimeoutInSeconds;
    public final long minimumFetchInterval;

    public FirebaseRemoteConfigSettings(boolean developerModeEnabled, long fetchTimeoutInSeconds, long minimumFetchInterval) {
        this.developerModeEnabled = developerModeEnabled;
        this.fetchTimeoutInSeconds = fetchTimeoutInSeconds;
        this.minimumFetchInterval = minimumFetchInterval;
    }

    public static final class Builder {
        public boolean developerModeEnabled;

        /** a fetch timeout of 60 s and a minimum fetch interval of 12 h */
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(developerModeEnabled, 60L, 12L * 60L * 60L);
        }
    }
}
