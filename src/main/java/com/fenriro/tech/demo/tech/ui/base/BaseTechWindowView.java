/*
 * Base window view that styles itself in its constructor as a centered vertical LinearLayout. It
 * gets a rounded, stroked and semi-transparent rectangle background and FrameLayout parameters
 * that pin it to the bottom center of its parent. Subclasses add their own content and can later
 * change only the fill color.
 */
package com.fenriro.tech.demo.tech.ui.base;

import app.model.ContextResources;
import app.model.DisplayUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenriro.tech.demo.R;

public abstract class BaseTechWindowView extends LinearLayout {
    private GradientDrawable background;
    /**
     * These three fields are read only by applyStyle, which runs inside this constructor before
     * any subclass field initializer or constructor body, so a subclass assigning them has no
     * effect on the background.
     */
    protected int strokeColorRes = R.color.colorWhite;
    protected int fillColorRes = R.color.colorBlack;
    /**
     * Alpha on the 0–255 scale used by ColorUtils.setAlphaComponent, so the fill is mostly opaque.
     */
    protected int alpha = 228;

    private void applyStyle(Context context) {
        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(DisplayUtils.dpToPx(context, 4));
        background.setStroke(DisplayUtils.dpToPx(context, 1),
                ContextResources.getColor(context, strokeColorRes));
        // Replaces the fill color's own alpha with alpha before it is set.
        background.setColor(ColorUtils.setAlphaComponent(ContextResources.getColor(context, fillColorRes), alpha));
        setBackground(background);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        // These values are raw pixels, not dp, unlike the corner radius and stroke above.
        setPadding(10, 5, 10, 5);
        // The view sets FrameLayout parameters on itself, so the bottom-center gravity and bottom
        // margin take effect only when the parent is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int)context.getResources().getDimension(R.dimen.windowWidth),
                (int)context.getResources().getDimension(R.dimen.windowHeight)
        );
        params.bottomMargin = (int)context.getResources().getDimension(R.dimen.windowBottomMargin);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);
    }

    /**
     * Replaces the whole fill including its alpha, so an opaque color passed here drops the 228
     * transparency. Requires applyStyle to have run, which both constructors do.
     */
    public final void setFillColor(int color) {
        background.setColor(color);
        setBackground(background);
    }

    public BaseTechWindowView(Context context) {
        super(context);
        applyStyle(context);
    }

    public BaseTechWindowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStyle(context);
    }
}
