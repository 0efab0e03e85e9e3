// Stand-in for the remote-config ConfigCacheClient (fetched, activated and defaults caches): a
// container kept in memory and in a JSON file under the app's files folder.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class ConfigCacheClient {

    private final File file;
    private ConfigContainer container;

    public ConfigCacheClient(Context context, String name) {
        file = new File(context.getFilesDir(), "frc_" + name + ".json");
    }

    /** null when nothing is stored */
    public synchronized ConfigContainer getBlocking() {
        if (container == null && file.exists()) {
            try {
                container = ConfigContainer.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return container;
    }

    /** stored before the returned task completes */
    public synchronized Task<ConfigContainer> put(ConfigContainer value) {
        container = value;
        try {
            Files.write(file.toPath(), value.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Tasks.forResult(value);
    }

    public Task<ConfigContainer> get() {
        return Tasks.forResult(getBlocking());
    }

    public synchronized void clear() {
        container = null;
        file.delete();
    }
}
