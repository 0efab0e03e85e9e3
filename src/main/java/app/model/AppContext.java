/*
 * Holds the application Context in a static field and reads resources and system services through
 * it; appContext must be assigned before any helper is called.
 */
package app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.view.WindowManager;

public final class AppContext {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * The float dimension is cast to int, so 12.75 px becomes 12.
     */
    public static int getDimenPx(final int resource) {
        return (int) appContext.getResources().getDimension(resource);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public static String getStringRes(final int res, final Object...formatArgs) {
        return appContext.getString(res, formatArgs);
    }

    public static CameraManager getCameraManager() {
        return (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
    }
}
