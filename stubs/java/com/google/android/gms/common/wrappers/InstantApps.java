// Stand-in for Play services' InstantApps: whether this app runs as an instant app.
package com.google.android.gms.common.wrappers;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public final class InstantApps {

    public static boolean isInstantApp(Context context) {
        return PlatformVersion.isAtLeastO() && context.getPackageManager().isInstantApp();
    }
}
