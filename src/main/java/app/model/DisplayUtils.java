/*
 * Converts dp to pixels and reads refresh rate and screen size from the default display, falling
 * back to 60 Hz and zero sizes when no WindowManager is returned.
 */
package app.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

public final class DisplayUtils {
    public static int dpToPx(final Context context, final int dp) {
        // applyDimension scales by density and the cast truncates: 3 dp at density 1.5 gives 4.5,
        // then 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static long getFrameIntervalNanos() {
        final WindowManager windowManager = AppContext.getWindowManager();
        if (windowManager != null) {
            final double refreshRate = windowManager.getDefaultDisplay().getRefreshRate();
            // Rounded nanoseconds per refresh: 60 Hz gives 16,666,667 and 120 Hz gives 8,333,333;
            // the fallback below uses integer division and gives 16,666,666.
            return Math.round(TimeUnit.SECONDS.toNanos(1) / refreshRate);
        }
        return TimeUnit.SECONDS.toNanos(1) / 60;
    }

    public static int[] getDisplaySizePixels() {
        final int[] temp = new int[2];
        final WindowManager windowManager = AppContext.getWindowManager();
        if (windowManager != null) {
            final Display display = windowManager.getDefaultDisplay();
            final DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            final int screenHeight = metrics.heightPixels;
            final int screenWidth = metrics.widthPixels;
            // Height goes in index 0, width in index 1.
            temp[0] = screenHeight;
            temp[1] = screenWidth;
        }
        return temp;
    }
}
