// Stand-in for the support library's ContextCompat.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    /** 0 (PERMISSION_GRANTED) when the permission is granted */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
