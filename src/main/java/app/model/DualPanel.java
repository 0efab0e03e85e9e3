/*
 * Placeholder panel shown when dual mode is unsupported. It builds the NoNnBaseView body inside a
 * LinearLayout and hides it while dual support is assumed. A message with arg1 of -2 marks dual as
 * unsupported and shows the body. Both flags are static, so the unsupported result and the shown
 * hint carry over to every later DualPanel.
 */
package app.model;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenriro.tech.demo.R;

public final class DualPanel extends NoNnBaseView {
    private static boolean dualSupported = true;
    private static boolean hintShown;

    private ViewGroup container;

    @Override public final View createView(Context context) {
        container = new LinearLayout(context);
        View view = super.createView(context);
        setImageScaleType(ImageView.ScaleType.MATRIX);
        mainText.setText(R.string.dual_not_supported);
        // Visible from the start once any earlier instance has received -2.
        setBodyVisible(!dualSupported);
        container.addView(view);
        return container;
    }

    @Override public final void reset() {
        container = null;
    }

    @Override public final void onMessage(Message msg) {
        if (msg.arg1 == -2) {
            dualSupported = false;
            setBodyVisible(true);
        }
    }

    @Override public final Integer getKey() {
        // Answers at most once per process. The first call returns the hint string unless the
        // dual_hint preference is true, and every later call returns null.
        if (!hintShown) {
            hintShown = true;
            if (PrefsHolder.prefs.getBoolean("dual_hint", false)) {
                return null;
            }
            return R.string.dual_hint;
        }
        return null;
    }

    @Override public final int getOrder() {
        return 1007;
    }

    @Override public final int getIconResId() {
        return R.drawable.img_no_dual;
    }

    @Override public final int getBgColorResId() {
        return R.color.no_nn_bg;
    }

    @Override public final boolean isFullBackground() {
        return true;
    }
}
