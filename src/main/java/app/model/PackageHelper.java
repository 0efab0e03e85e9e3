/*
 * Wraps a Context to answer package questions: permission checks, application and package info,
 * labels, whether a uid owns a package, and whether the binder caller is an instant app. Each
 * query goes through the stored context's PackageManager or a system service. PackageHelperHolder
 * hands out one shared instance, built on the application context when there is one.
 */
package app.model;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.common.wrappers.InstantApps;

public final class PackageHelper {

    /**
     * Kept for the helper's whole lifetime; when created through PackageHelperHolder it is the
     * application context.
     */
    public final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    /**
     * Checks the current binder caller, or this process when no IPC is being handled, and returns
     * a PackageManager grant or deny constant.
     */
    public final int checkPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission);
    }

    public final ApplicationInfo getApplicationInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * A caller in this same process is checked through InstantApps on the own context. Any
     * other caller is mapped from its uid to a package name, and a null name or an API level
     * without instant-app support gives false.
     */
    public final boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantApps.isInstantApp(context);
        }
        if (PlatformVersion.isAtLeastO()) {
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            }
        }
        return false;
    }

    @TargetApi(19)
    public final boolean isPackageOfUid(int uid, String packageName) {
        // From API 19, AppOpsManager.checkPackage throws SecurityException when the uid does not
        // own the package, so reaching the return means a match.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkPackage(uid, packageName);
                return true;
            } catch (SecurityException securityException) {
                return false;
            }
        }

        // Older releases fall back to scanning the uid's package list; for example, a uid sharing
        // packages "a" and "b" with name "b" gives true, while a null name or a null list gives
        // false.
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        if (packageName == null || packages == null) {
            return false;
        }
        for (int i= 0; i < packages.length; i++) {
            if (packageName.equals(packages[i])) {
                return true;
            }
        }
        return false;
    }

    public final PackageInfo getPackageInfo(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public final CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0));
    }
}
