// Stand-in for Play services' PlatformVersion check: instant apps exist from API 26 on.
package app.model;

import android.os.Build;

public final class ApiLevels {

    public static boolean supportsInstantApps() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
