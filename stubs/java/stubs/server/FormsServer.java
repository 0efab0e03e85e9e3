// Stand-in for the forms server that GetInTouchFragment posts to. It checks a submission as that
// server does from the client's side: "fields" must hold a valid "email" and a non-blank
// "area_of_interest" (the message). It answers {"inlineMessage": ...} on success, or status 400
// with {"status":"error","errors":[{"message": ..., "errorType": ...}]}. Point the app at it with
// -Dhttpclient.redirect.api.hsforms.com=http://127.0.0.1:<port>.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public final class FormsServer {

    /** The local part is a dot-atom: no leading, trailing or double dot. */
    private static final Pattern EMAIL = Pattern.compile("[^@\\s.]+(\\.[^@\\s.]+)*@[^@\\s]+\\.[^@\\s]+");

    /** Starts the server on 127.0.0.1 (port 0: any free port); its address is server.getAddress(). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/submissions/v3/integration/submit/", FormsServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = check(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            answer = error("Invalid JSON input", "INVALID_JSON");
        }
        if (answer != null) {
            status = 400;
        } else {
            answer = "{\"inlineMessage\":\"Thanks for submitting the form.\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The error answer for a submission, or null when it is accepted. */
    private static String check(JSONObject submission) throws JSONException {
        String email = null;
        String message = null;
        JSONArray fields = submission.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject field = fields.getJSONObject(i);
            if (field.optString("name").equals("email")) email = field.optString("value");
            if (field.optString("name").equals("area_of_interest")) message = field.optString("value");
        }
        if (email == null || !EMAIL.matcher(email).matches()) {
            return error("Error in 'fields.email'. Invalid email address", "INVALID_EMAIL");
        }
        if (message == null || message.trim().isEmpty()) {
            return error("Error in 'fields.area_of_interest'. This field is required.", "REQUIRED_FIELD");
        }
        return null;
    }

    private static String error(String message, String type) {
        try {
            return new JSONObject()
                    .put("status", "error")
                    .put("message", message)
                    .put("errors", new JSONArray().put(new JSONObject().put("message", message).put("errorType", type)))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
