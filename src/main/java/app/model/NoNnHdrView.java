/*
 * Placeholder panel that draws img_no_nn_hdr on the no_nn_bg colour; reset has nothing to clear.
 */
package app.model;

import com.fenriro.tech.demo.R;

public final class NoNnHdrView extends NoNnBaseView {

    @Override public final void reset() {

    }

    @Override public final int getOrder() {
        return 1000;
    }

    @Override public final int getIconResId() {
        return R.drawable.img_no_nn_hdr;
    }

    @Override public final int getBgColorResId() {
        return R.color.no_nn_bg;
    }
}
