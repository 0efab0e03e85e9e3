// Stand-in for the remote-config ConfigMetadataClient (obfuscated name agu): settings and the last
// fetch in real SharedPreferences (c), written under the lock d.
package app.model;

import android.content.SharedPreferences;

public final class agu {

    public final SharedPreferences c;
    public final Object d = new Object();

    public agu(SharedPreferences preferences) {
        c = preferences;
    }

    /** getInfo */
    public Info a() {
        synchronized (d) {
            return new Info(c.getInt("last_fetch_status", 0),
                    new bnz(c.getBoolean("is_developer_mode_enabled", false),
                            c.getLong("fetch_timeout_in_seconds", 60L),
                            c.getLong("minimum_fetch_interval_in_seconds", 12L * 60L * 60L)));
        }
    }

    public long lastFetchTime() {
        return c.getLong("last_fetch_time_in_millis", 0L);
    }

    /** Status -1 is success, 1 failure; the time is kept for a success only. */
    public void setLastFetch(int status, long timeMillis) {
        synchronized (d) {
            SharedPreferences.Editor editor = c.edit().putInt("last_fetch_status", status);
            if (status == -1) editor.putLong("last_fetch_time_in_millis", timeMillis);
            editor.commit();
        }
    }

    /** FirebaseRemoteConfigInfo: a() last fetch status (0 none, -1 success, 1 failure, 2 throttled), b() settings */
    public static final class Info {
        private final int status;
        private final bnz settings;

        Info(int status, bnz settings) {
            this.status = status;
            this.settings = settings;
        }

        public int a() {
            return status;
        }

        public bnz b() {
            return settings;
        }
    }
}
