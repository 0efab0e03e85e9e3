// Stand-in for the HTTP client (okhttp-like, obfuscated): it runs calls on its own background
// threads.
package app.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpClient {

    final int timeoutMillis = 10_000;
    final ExecutorService dispatcher = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "http-client");
        thread.setDaemon(true);
        return thread;
    });
}
