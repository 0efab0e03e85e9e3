// Stand-in for Play services' InstantApps check: whether this app runs as an instant app.
package app.model;

import android.content.Context;

public final class InstantAppChecker {

    public static boolean isInstantApp(Context context) {
        return ApiLevels.supportsInstantApps() && context.getPackageManager().isInstantApp();
    }
}
