/*
 * Static panel that shows the hand_put_in_screen string centred. It keeps no view reference, so
 * reset has nothing to clear, and messages fall to the base no-op.
 */
package app.model;

import android.content.Context;
import android.view.View;

import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.tech.ui.common.CenterTextView;

public final class HandInScreenPanel extends BasePanel {

    @Override public final View createView(Context context) {
        CenterTextView textView = new CenterTextView(context);
        textView.setText(context.getString(R.string.hand_put_in_screen));
        return textView;
    }

    @Override public final void reset() {
    }

    @Override public final int getOrder() {
        return 1000;
    }

}
