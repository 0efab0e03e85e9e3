/*
 * Draws a face box with age and gender labels over the camera preview. createView loads the three
 * gender strings and builds a frame that holds a RectangleView and a square debug image. onMessage
 * reads a RectF from msg.obj, the age from arg1 and a gender index from arg2. It maps the box into
 * view coordinates, writes the box and the labels into the RectangleView's fields, then
 * invalidates it. onMessage relies on createView having run, since it reads the rectangle field.
 */
package app.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.tech.ui.common.RectangleView;

import java.util.ArrayList;
import java.util.List;

public final class AgeGenderPanel extends BasePanel {
    /**
     * Indexed by msg.arg2, so 0, 1 and 2 pick male, female and child in the order they are added
     * below.
     */
    private final List<String> genderLabels = new ArrayList<>();

    private FrameLayout container;
    private ImageView debugImage;
    private RectangleView rectangle;

    @Override public final View createView(Context context) {
        genderLabels.add(context.getString(R.string.gender_male));
        genderLabels.add(context.getString(R.string.gender_female));
        genderLabels.add(context.getString(R.string.gender_child));
        container = new FrameLayout(context);
        debugImage = new ImageView(context);
        Resources res = context.getResources();
        int squareSize = res.getDimensionPixelSize(R.dimen.age_debug_window_size);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(squareSize, squareSize);
        rectangle = new RectangleView(context);

        container.addView(rectangle);
        container.addView(debugImage, lp);
        return container;
    }

    @Override public final void reset() {
        container = null;
        rectangle = null;
    }

    @Override public final void onMessage(Message msg) {
        RectF rect = (RectF) msg.obj;
        if (rect != null) {
            // An age of zero or below gives no age label, and a negative arg2 gives no gender
            // label.
            String age = msg.arg1 > 0 ? AppContext.getStringRes(R.string.age, msg.arg1) : null;
            String gender = msg.arg2 >= 0 ? AppContext.getStringRes(R.string.gender, genderLabels.get(msg.arg2)) : null;
            RectangleView view = rectangle;
            // x is shifted by 240, scaled, then offset by half the view width; e.g. left 300,
            // scale 2, width 1000 gives 60*2+500 = 620.
            int left = (int) ((rect.left - 240.0f) * view.scale + view.width / 2);
            int right = (int) ((rect.right - 240.0f) * view.scale + view.width / 2);
            if (age != null) {
                // The label is centred horizontally between the two mapped edges.
                view.textX = left + (right - left) / 2;
                // The label sits margin pixels above the scaled box top.
                view.textY = (int) (rect.top * view.scale - view.margin);
                view.valueText = age;
            }
            else {
                view.valueText = null;
            }
            // The gender label is shown only together with the age label
            view.headerText = age == null || gender == null ? null : gender;
            // Only x is shifted and offset; y is just scaled.
            view.bounds.set((rect.left - 240.0f) * view.scale + view.width / 2, rect.top * view.scale,
                    (rect.right - 240.0f) * view.scale + view.width / 2, rect.bottom * view.scale);
            view.invalidate();
        }
    }

    @Override public final int getOrder() {
        return 1004;
    }

}
