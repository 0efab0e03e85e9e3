package app.model;

import android.content.SharedPreferences;

/**
 * The application's shared preferences, set once by the application class at start.
 */
public final class PrefsHolder {
    public static SharedPreferences prefs;
}
