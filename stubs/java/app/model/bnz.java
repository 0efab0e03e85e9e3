// Stand-in for FirebaseRemoteConfigSettings (obfuscated name bnz) and its Builder a_2: a_4
// developer mode, b fetch timeout in seconds, c minimum fetch interval in seconds.
package app.model;

public final class bnz {

    public final boolean a_4;
    public final long b;
    public final long c;

    bnz(boolean developerMode, long fetchTimeout, long minimumFetchInterval) {
        a_4 = developerMode;
        b = fetchTimeout;
        c = minimumFetchInterval;
    }

    public static final class a_2 {
        public boolean a_4;

        /** build: a fetch timeout of 60 s and a minimum fetch interval of 12 h */
        public bnz a() {
            return new bnz(a_4, 60L, 12L * 60L * 60L);
        }
    }
}
