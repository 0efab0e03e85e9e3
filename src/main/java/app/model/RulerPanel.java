/*
 * Shows a measured distance on a RulerView from throttled messages. arg1 holds the bits of a float
 * length and arg2 acts as a clear flag. Under the en locale the length is scaled by 0.3937 and
 * rounded; under any other locale it is truncated.
 */
package app.model;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.tech.ui.ruler.RulerView;

import java.util.Locale;

public final class RulerPanel extends BasePanel {
    private String localeCode;

    private RulerView rulerView;
    /**
     * -1 means nothing is shown, so the first real length always differs from it.
     */
    private int lastValue = -1;

    @Override public final View createView(Context context) {
        rulerView = new RulerView(context);
        localeCode = context.getString(R.string.locale);
        return rulerView;
    }

    @Override public final void reset() {
        rulerView = null;
    }

    @Override public final void onMessage(Message msg) {
        if (shouldThrottle()) {
            return;
        }
        float length = Float.intBitsToFloat(msg.arg1);
        // E.g. a length of 100.0 gives 39 under en and 100 otherwise.
        int len = localeCode.equals("en") ? Math.round(length * 0.3937f) : (int) length;
        // An arg2 of 0 clears the text and forgets the last length; negative or unchanged lengths
        // leave it as it is.
        if (msg.arg2 == 0) {
            lastValue = -1;
            rulerView.setDistance("");
        }
        else if (length >= 0 && lastValue != len) {
            lastValue = len;
            rulerView.setDistance(String.format(Locale.ENGLISH, "%d", lastValue));
        }
    }

    @Override public final int getOrder() {
        return 1001;
    }

}
