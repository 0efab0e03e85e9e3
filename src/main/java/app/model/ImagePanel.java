/*
 * Bare panel holding a single ImageView. It implements TechUi directly, so it has none of
 * BasePanel's throttle. It ignores messages and disposal, and reset only drops the view reference.
 */
package app.model;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

public final class ImagePanel implements TechUi {
    private ImageView imageView;

    @Override public final View createView(Context context) {
        imageView = new ImageView(context);
        return imageView;
    }

    @Override public final void reset() {
        imageView = null;
    }

    @Override public final void onMessage(Message msg) {

    }

    @Override public final void dispose() {

    }

    @Override public final int getOrder() {
        return 1000;
    }

    @Override public final Integer getKey() {
        return null;
    }

}
