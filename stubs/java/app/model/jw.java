// Stand-in for appcompat's ContextThemeWrapper (obfuscated name jw).
package app.model;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class jw extends ContextThemeWrapper {

    public jw(Context base, int themeResId) {
        super(base, themeResId);
    }
}
