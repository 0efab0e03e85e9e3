// Stand-in for the remote-config server: it serves the parameter values that its operator sets in
// a JSON object file ({"name": value, ...}) named by the system property remote_config.file. With
// no such property the config is empty.
package stubs.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RemoteConfigServer {

    public static Map<String, String> fetch() throws IOException, JSONException {
        Map<String, String> values = new HashMap<>();
        String path = System.getProperty("remote_config.file");
        if (path != null) {
            JSONObject object = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, object.get(key).toString());
            }
        }
        return values;
    }
}
