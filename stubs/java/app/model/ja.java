// Stand-in for appcompat's AlertDialog (obfuscated name ja): its Builder a_2 collects the alert
// params in a_4 and b() builds and shows a real dialog from them.
package app.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ja {

    /** AlertController.AlertParams: a context, f title, h message, i and k positive button, r cancelable */
    public static class Params {
        public final Context a;
        public CharSequence f;
        public CharSequence h;
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        public boolean r = true;

        Params(Context context) {
            a = context;
        }
    }

    /** AlertDialog.Builder */
    public static class a_2 {
        public final Params a_4;

        public a_2(Context context) {
            a_4 = new Params(context);
        }

        /** show */
        public AlertDialog b() {
            return new AlertDialog.Builder(a_4.a)
                    .setTitle(a_4.f)
                    .setMessage(a_4.h)
                    .setPositiveButton(a_4.i, a_4.k)
                    .setCancelable(a_4.r)
                    .show();
        }
    }
}
