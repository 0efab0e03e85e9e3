// Stand-in for the remote-config ConfigCacheClient (fetched, activated and defaults caches): a
// container kept in memory and in a JSON file under the app's files folder.
package app.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ConfigCacheClient {

    private final File file;
    private agn container;

    public ConfigCacheClient(Context context, String name) {
        file = new File(context.getFilesDir(), "frc_" + name + ".json");
    }

    /** blocking get; null when nothing is stored */
    public synchronized agn a() {
        if (container == null && file.exists()) {
            try {
                container = agn.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return container;
    }

    /** put: stored before the returned task completes */
    public synchronized bjl<agn> a(agn value) {
        container = value;
        try {
            Files.write(file.toPath(), value.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bjl.forResult(value);
    }

    /** get as a task */
    public bjl<agn> b() {
        return bjl.forResult(a());
    }

    public synchronized void clear() {
        container = null;
        file.delete();
    }
}
