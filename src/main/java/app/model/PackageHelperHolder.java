/*
 * Lazily creates one PackageHelper per process and returns that same instance on every later call,
 * ignoring the context passed after the first time. The synchronized creator makes concurrent
 * first calls share a single instance.
 */
package app.model;

import android.content.Context;

public final class PackageHelperHolder {

    private static PackageHelperHolder instance = new PackageHelperHolder();

    private PackageHelper helper = null;

    public static PackageHelper getHelper(Context context) {
        return instance.createHelper(context);
    }

    private synchronized PackageHelper createHelper(Context context) {
        if (helper == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            helper = new PackageHelper(appContext);
        }
        return helper;
    }
}
