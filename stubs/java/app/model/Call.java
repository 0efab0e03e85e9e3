// Stand-in for the HTTP client's Call (RealCall): enqueue(Callback) sends the request, which goes out
// through java.net.HttpURLConnection on the client's background thread.
package app.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public final class Call {

    private final HttpClient client;
    private final Request request;

    private Call(HttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    /** no web sockets here */
    public static Call newRealCall(HttpClient client, Request request, boolean forWebSocket) {
        return new Call(client, request);
    }

    /**
     * There is no check that the call already ran, unlike OkHttp, which throws
     * IllegalStateException on a second enqueue.
     */
    public void enqueue(Callback callback) {
        client.dispatcher.execute(() -> {
            Response response;
            try {
                response = execute();
            } catch (IOException e) {
                callback.onFailure();
                return;
            }
            callback.onResponse(response);
        });
    }

    private Response execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.url.target().openConnection();
        try {
            connection.setConnectTimeout(client.timeoutMillis);
            connection.setReadTimeout(client.timeoutMillis);
            connection.setRequestMethod(request.method);
            if (request.body != null) {
                connection.setDoOutput(true);
                if (request.body.contentType != null) {
                    connection.setRequestProperty("Content-Type", request.body.contentType.toString());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.body.content);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(content);
                }
            }
            // Only the body is kept, unlike OkHttp's Response, which also carries the status code
            // and headers; a 4xx or 5xx answer still reaches onResponse, with just its error body.
            return new Response(content.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
