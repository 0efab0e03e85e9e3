/*
 * Full-size white bold label whose text is centered in the area left after its resource-based
 * padding, configured entirely in its constructor.
 */
package com.fenriro.tech.demo.tech.ui.common;

import app.model.ContextResources;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.fenriro.tech.demo.R;

public class CenterTextView extends AppCompatTextView {
    public CenterTextView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        // Uses pixel units because getDimension already returns pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.hand_hint_text_size));
        setTextColor(ContextResources.getColor(context, R.color.colorWhite));
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        // The top padding equals totalPanelHeight, so the centered text sits in the space below
        // that height. The side paddings use the hint margins and there is no bottom padding.
        setPadding(
                (int)context.getResources().getDimension(R.dimen.hand_hint_margin_left),
                (int)context.getResources().getDimension(R.dimen.totalPanelHeight),
                (int)context.getResources().getDimension(R.dimen.hand_hint_margin_right),
                0
        );
    }
}
