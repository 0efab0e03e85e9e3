/*
 * Custom view that draws a white rounded rectangle outline and up to two centered text lines. The
 * public fields bounds, textX, textY, valueText and headerText are filled by callers before a
 * redraw. Each size change records the width and a scale factor for them to use.
 */
package com.fenriro.tech.demo.tech.ui.common;

import app.model.ContextResources;
import app.model.DisplayUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.fenriro.tech.demo.R;

public class RectangleView extends View {
    private final Paint strokePaint = new Paint();
    private final Paint textPaint = new Paint();

    /**
     * Set by callers; onDraw only reads it, and an empty rect draws nothing visible.
     */
    public final RectF bounds = new RectF();
    private final int cornerRadius;
    private final int textOffset;

    /**
     * Horizontal center and baseline of valueText, since textPaint is center-aligned.
     */
    public int textX;
    public int textY;
    /**
     * Written by onSizeChanged and exposed so callers can map positions from a 640-unit reference
     * height.
     */
    public float scale;
    public int width;
    public final int margin;

    public String valueText;
    public String headerText;

    public RectangleView(Context context) {
        super(context);

        strokePaint.setColor(ContextResources.getColor(context, R.color.colorWhite));
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 3));
        strokePaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(ContextResources.getColor(context, R.color.colorWhite));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtils.dpToPx(context, 16));

        // Read through getContext(), which is the same context passed to the super constructor
        // above.
        margin = DisplayUtils.dpToPx(getContext(), 8);
        cornerRadius = DisplayUtils.dpToPx(getContext(), 15);
        textOffset = DisplayUtils.dpToPx(getContext(), 20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint);

        // A null text line is skipped, so either line can be hidden independently.
        if (valueText != null) {
            canvas.drawText(valueText, textX, textY, textPaint);
        }

        if (headerText != null) {
            // The header baseline sits textOffset (20 dp) above the value baseline, at the same x.
            canvas.drawText(headerText, textX, textY - textOffset, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);

        width = w;
        // Scale is the view height plus totalPanelHeight over 640. For example, h = 1000 px with
        // totalPanelHeight = 280 px gives 1280 / 640 = 2.0.
        scale = (h + getResources().getDimension(R.dimen.totalPanelHeight)) / 640.f;
    }
}
