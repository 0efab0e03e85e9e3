// Stand-in for the support library's ContextCompat (obfuscated name dv): a(Context, String) is
// checkSelfPermission, 0 meaning granted.
package app.model;

import android.content.Context;
import android.os.Process;

public class dv {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
