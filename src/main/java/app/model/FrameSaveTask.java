package app.model;

import android.util.Pair;

/**
 * Hands a finished frames zip (null when zipping failed) to the camera screen, with the tech
 * name as the share text.
 */
public final class FrameSaveTask implements Runnable {
    private final String zipPath;
    private final String techName;
    private final ThreadLooper listener;

    public FrameSaveTask(String zipPath, String techName, ThreadLooper listener) {
        this.zipPath = zipPath;
        this.techName = techName;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onFramesCollected(new Pair<>(techName, zipPath));
    }
}
