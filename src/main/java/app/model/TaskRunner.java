package app.model;

import android.os.AsyncTask;

/**
 * Runs a task on the shared background executor.
 */
public final class TaskRunner {
    public static void execute(Runnable task) {
        AsyncTask.execute(task);
    }
}
