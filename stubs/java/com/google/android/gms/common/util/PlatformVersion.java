// Stand-in for Play services' PlatformVersion: instant apps exist from API 26 (O) on.
package com.google.android.gms.common.util;

import android.os.Build;

public final class PlatformVersion {

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
