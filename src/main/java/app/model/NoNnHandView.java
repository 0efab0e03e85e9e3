/*
 * Placeholder panel that draws img_no_nn_hand on the no_nn_hand colour. After the base class
 * builds the view, the icon's scale type is switched to FIT_END so it sits at the end of the image
 * view.
 */
package app.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenriro.tech.demo.R;

public final class NoNnHandView extends NoNnBaseView {

    @Override public final View createView(Context context) {
        View view = super.createView(context);
        setImageScaleType(ImageView.ScaleType.FIT_END);
        return view;
    }

    @Override public final void reset() {
    }

    @Override public final int getOrder() {
        return 1000;
    }

    @Override public final int getIconResId() {
        return R.drawable.img_no_nn_hand;
    }

    @Override public final int getBgColorResId() {
        return R.color.no_nn_hand;
    }
}
