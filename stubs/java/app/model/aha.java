// Stand-in for the remote-config defaults XML reader (obfuscated name aha). The app passes no XML
// resource, so it has no defaults to read and gives an empty map.
package app.model;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class aha {

    public static Map<String, String> a(Context context) {
        return new HashMap<>();
    }
}
