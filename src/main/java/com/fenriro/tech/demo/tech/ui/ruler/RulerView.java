/*
 * Builds a small display of two centred white text lines added in order: a distance value that
 * callers update through setDistance and a fixed description under it. The layout is done once in
 * the constructor, and later calls change only the value text.
 */
package com.fenriro.tech.demo.tech.ui.ruler;

import app.model.ContextResources;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.tech.ui.base.BaseTechWindowView;

public class RulerView extends BaseTechWindowView {

    /**
     * Kept as a field because setDistance rewrites it, while the description is set once and not
     * referenced again.
     */
    private TextView valueText;

    public RulerView(Context context) {
        super(context);
        valueText = new TextView(context);
        valueText.setTextColor(ContextResources.getColor(context, R.color.colorWhite));
        valueText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        // getDimension already returns pixels, so the size is applied in pixel units to avoid
        // being scaled a second time.
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ruler_top_text_size));
        valueText.setGravity(Gravity.CENTER);

        TextView descriptionText = new TextView(context);
        descriptionText.setTextColor(ContextResources.getColor(context, R.color.colorWhite));
        descriptionText.setText(context.getString(R.string.ruler_distance_descr));
        descriptionText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ruler_bottom_text_size));
        descriptionText.setGravity(Gravity.CENTER);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(valueText, params);

        // Margins on these layout params are counted in pixels.
        params.topMargin = 10;

        addView(descriptionText, params);
    }

    public final void setDistance(String distance) {
        // distance must not be null. An empty string is shown as is and blanks the value, while
        // any other text, such as "12", is inserted into the ruler_distance_value format string.
        valueText.setText(distance.equals("") ? distance : getContext().getString(R.string.ruler_distance_value, distance));
    }

}
