/*
 * Stacks three styled text views: age, gender, then an info line, top to bottom. The public text
 * views and frame counters are left for callers to write. createView zeroes the counters, and
 * reset clears the views and startTime. Messages are ignored, and reset calls removeAllViews, so
 * it needs createView to have run first.
 */
package app.model;

import android.content.Context;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriro.tech.demo.R;

import java.util.concurrent.TimeUnit;

public final class StatsTextPanel implements TechUi {
    /**
     * Ten seconds, expressed as 10000 milliseconds.
     */
    public static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    private TextView infoText;
    public TextView genderText, ageText;

    public long frameCount;
    public long lastTime;
    public long startTime;

    private LinearLayout container;

    /**
     * The padding is in pixels, while the 25 text size is in scaled pixels.
     */
    private static void styleText(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
        view.setTextColor(ContextResources.getColor(view.getContext(), R.color.colorWhite));
        view.setPadding(10, 10, 10, 10);
    }

    @Override public final View createView(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        infoText = new TextView(context);
        genderText = new TextView(context);
        ageText = new TextView(context);

        styleText(infoText);
        styleText(genderText);
        styleText(ageText);

        // The add order sets the vertical order, so age ends up on top.
        container.addView(ageText);
        container.addView(genderText);
        container.addView(infoText);

        frameCount = 0;
        lastTime = 0;
        startTime = 0;
        return container;
    }

    @Override public final void reset() {
        container.removeAllViews();
        startTime = 0;
        container = null;
        infoText = genderText = ageText = null;
    }

    @Override public final void onMessage(Message msg) {
    }

    @Override public final void dispose() {
    }

    @Override public final Integer getKey() {
        return null;
    }

    @Override public final int getOrder() {
        return 1000;
    }

}
