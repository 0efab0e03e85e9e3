/*
 * Progress bar drawn with a circular drawable on a 0–10000 scale. It sizes itself from dimension
 * resources and animates updates on API 24 and above, except for the jump away from zero.
 */
package com.fenriro.tech.demo.tech.ui.pulse;

import app.model.ContextResources;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenriro.tech.demo.R;

public class PulseProgressView extends ProgressBar {

    public PulseProgressView(Context context) {
        // Uses the horizontal determinate style so setProgress values apply; the circular look
        // comes from the drawable set next.
        super(context, null, android.R.style.Widget_DeviceDefault_Light_ProgressBar_Horizontal);
        setProgressDrawable(ContextResources.getDrawable(context, R.drawable.circular_progress_bar));
        setIndeterminate(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int)context.getResources().getDimension(R.dimen.progress_circle_width),
                (int)context.getResources().getDimension(R.dimen.progress_circle_height));
        setProgress(0);
        // Progress is measured out of 10000, so 5000 is half the circle.
        setMax(10000);
        setLayoutParams(params);
    }

    /**
     * Reads the current progress before setting the new value, which decides whether to animate.
     */
    public final void updateProgress(int progress)
    {
        boolean animate;

        int currentValue = getProgress();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Animation is off only when the current value is 0 and the new value is not negative.
            // For example, 0 → 3000 jumps, while 3000 → 5000 or 3000 → 1000 animates.
            animate = currentValue != 0 || progress < currentValue;

            setProgress(progress, animate);
        } else {
            // setProgress(int, boolean) exists only from API 24 (N), so older devices always jump.
            setProgress(progress);
        }
    }
}
