/*
 * Builds a styled bottom window holding one centered white sans-serif label, whose text callers
 * replace through setText.
 */
package com.fenriro.tech.demo.tech.ui.colors;

import app.model.ContextResources;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.tech.ui.base.BaseTechWindowView;

public class HairSkinColorView extends BaseTechWindowView {
    private TextView textView;

    /**
     * Only the XML-inflation constructor exists, so this view is created from layout files, not in
     * code.
     */
    public HairSkinColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(ContextResources.getColor(context, R.color.colorWhite));
        textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.hair_skin_text_size));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The wrap-content label is centered both by these params and by the parent's centered
        // gravity from the base class.
        addView(textView, params);
    }

    /**
     * Forwards to the single inner label; safe to call only after construction because textView is
     * set there.
     */
    public void setText(String text) {
        textView.setText(text);
    }
}
