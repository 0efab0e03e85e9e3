// Stand-in for Play services' ConnectionResult: the values ConnectionResultCreator reads.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {

    /**
     * These are public fields here; Play services keeps them private behind getters.
     */
    public final int versionCode;
    public final int statusCode;
    public final PendingIntent resolution;
    public final String message;

    public ConnectionResult(int versionCode, int statusCode, PendingIntent resolution, String message) {
        this.versionCode = versionCode;
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }
}
