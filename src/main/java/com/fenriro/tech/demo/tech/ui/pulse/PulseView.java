/*
 * Pulse measurement screen built as a white vertical layout. A circular progress view, an overlay
 * shown when the face is lost, and a result panel with status and heart-rate text are built in the
 * constructor. On each draw, a rounded hole is cleared through the white background at the
 * progress view's window position and tinted while pulseState.state is 0. Callers drive the public
 * child views and pulseState, and call setPulse to format a clamped heart rate into two text
 * fields.
 */
package com.fenriro.tech.demo.tech.ui.pulse;

import app.model.ContextResources;
import app.model.PulseState;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenriro.tech.demo.R;

public class PulseView extends LinearLayout {
    /**
     * Reused on every draw so onDraw allocates nothing.
     */
    private final RectF bounds = new RectF();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint = new Paint();
    /**
     * Reused output array for getLocationInWindow.
     */
    private final int[] location = new int[2];
    /**
     * Corner radius of the cleared hole: the circle radius plus its ring thickness.
     */
    private int radius;

    /**
     * Public so callers can change the state that onDraw reads.
     */
    public final PulseState pulseState = new PulseState();
    public PulseProgressView progressView;
    public RelativeLayout faceLostView;
    public TextView statusText;
    public LinearLayout resultView;
    private TextView pulseText;
    private TextView leadingZeroText;

    @SuppressLint("InflateParams")
    public PulseView(Context context) {
        super(context);
        // A software layer gives the view its own offscreen bitmap, so the CLEAR drawing in onDraw
        // makes pixels transparent and shows what is behind the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(ContextResources.getColor(context, R.color.colorWhite));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        radius = (int) context.getResources().getDimension(R.dimen.progress_circle_radius)
                + (int) context.getResources().getDimension(R.dimen.progress_circle_thickness);
        // CLEAR erases whatever is under the shape, independent of the paint color.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        glowPaint.setColor(ContextResources.getColor(context, R.color.colorLightRedTransparent));

        RelativeLayout progressLayout = new RelativeLayout(context);
        progressView = new PulseProgressView(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layouts' root layout attributes are not applied; each
        // is later added with parameters from this code.
        faceLostView = (RelativeLayout) inflater.inflate(R.layout.tech_pulse_face_lost,  null, false);
        RelativeLayout resultPulse = (RelativeLayout) inflater.inflate(R.layout.tech_pulse_bpm, null, false);

        statusText = resultPulse.findViewById(R.id.tvStatusText);
        resultView = resultPulse.findViewById(R.id.tvResultText);
        pulseText = resultView.findViewById(R.id.tvPulse);
        leadingZeroText = resultView.findViewById(R.id.tvPulseLeadingZero);
        // Both the result and face-lost views start hidden; callers show them through the public
        // fields.
        resultView.setVisibility(GONE);
        faceLostView.setVisibility(GONE);

        progressLayout.addView(progressView);
        // Added second, so the face-lost overlay draws above the progress circle in the same
        // RelativeLayout.
        progressLayout.addView(faceLostView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int)context.getResources().getDimension(R.dimen.progress_circle_width),
                (int)context.getResources().getDimension(R.dimen.progress_circle_height));

        // Leaves room above the circle equal to pulse_result_height.
        params.topMargin = (int)context.getResources().getDimension(R.dimen.pulse_result_height);

        addView(progressLayout, params);
        addView(resultPulse);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the progress view's window coordinates as the rectangle to clear on this view's
        // canvas.
        progressView.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int width = progressView.getWidth();
        int height = progressView.getHeight();

        bounds.set(x, y, x + width, y + height);
        canvas.drawRoundRect(bounds,  radius, radius, clearPaint);
        // tint the cleared circle while the pulse state is 0
        if (pulseState.state == 0) {
            canvas.drawRoundRect(bounds,  radius, radius, glowPaint);
        }
    }

    public void setPulse(int pulse) {
        // Clamps to 50–160, then splits the number into a leading digit and a two-digit remainder.
        // For example, 72 → "0" and "72"; 135 → "1" and "35"; 999 → "1" and "60"; 30 → "0" and
        // "50".
        int value = Math.min(pulse, 160);
        value = Math.max(value, 50);
        if (value < 100) {
            leadingZeroText.setText("0");
            pulseText.setText(String.valueOf(value));
        } else {
            leadingZeroText.setText(String.valueOf(value/100));
            // A remainder under 10, as for 105, needs a padded "0" so the two fields read "1" and
            // "05".
            if (value % 100 >= 10) {
                pulseText.setText(String.valueOf(value % 100));
            } else {
                // This branch is reached only for values 100–109, which are never clamped, so
                // pulse % 100 equals value % 100 here.
                pulseText.setText("0" + String.valueOf(pulse % 100));
            }
        }
    }
}
