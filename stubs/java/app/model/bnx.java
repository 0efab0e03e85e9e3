// Stand-in for FirebaseRemoteConfig (obfuscated name bnx): one instance for the app, with its
// fetched (e), activated (f) and defaults (g) caches, fetch handler (h), parameter reader (i) and
// metadata (j).
package app.model;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class bnx {

    private static bnx instance;

    public final Context b;
    public final Executor d;
    public final ConfigCacheClient e;
    public final ConfigCacheClient f;
    public final ConfigCacheClient g;
    public final agr h;
    public final agv i;
    public final agu j;

    private bnx(Context context) {
        b = context;
        d = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "remote-config");
            thread.setDaemon(true);
            return thread;
        });
        e = new ConfigCacheClient(context, "fetch");
        f = new ConfigCacheClient(context, "activate");
        g = new ConfigCacheClient(context, "defaults");
        j = new agu(context.getSharedPreferences("frc_settings", Context.MODE_PRIVATE));
        h = new agr(d, e, j);
        i = new agv(f, g);
    }

    /** getInstance: one instance for the application context */
    public static synchronized bnx a() {
        if (instance == null || instance.b != AppContext.appContext) {
            instance = new bnx(AppContext.appContext);
        }
        return instance;
    }

    /** Whether the fetched values are newer than the activated ones (or none are active). */
    public static boolean a(agn fetched, agn activated) {
        return activated == null || fetched.fetchTime > activated.fetchTime;
    }
}
