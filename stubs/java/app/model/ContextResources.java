// Stand-in for the support library's ContextCompat colour and drawable getters.
package app.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ContextResources {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
