// Stand-in for the remote-config DefaultsXmlParser. The app passes no XML resource, so it has no
// defaults to read and gives an empty map.
package com.google.firebase.remoteconfig.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class DefaultsXmlParser {

    public static Map<String, String> getDefaultsFromXml(Context context) {
        return new HashMap<>();
    }
}
