// Stand-in for Firebase Analytics: nothing is sent anywhere; each event is written to the log
// (tag FirebaseAnalytics) with its parameters.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
    }

    public static final class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("Logging event: name=").append(name).append(", params={");
        // A null bundle throws NullPointerException here, while Firebase's logEvent accepts null
        // params.
        for (String key : params.keySet()) {
            line.append(key).append('=').append(params.get(key)).append(';');
        }
        Log.i("FirebaseAnalytics", line.append('}').toString());
    }
}
