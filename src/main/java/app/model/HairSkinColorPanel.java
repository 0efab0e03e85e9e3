/*
 * Shows hair and skin colour swatches from an inflated layout. createView caches the hair and bold
 * labels. Each message fills the skin swatch with arg2 and the hair swatch with arg1. An arg1 of
 * -1 instead leaves the hair swatch transparent and switches its text to the bold label. Messages
 * must arrive between createView and reset, since the views are null outside that window.
 */
package app.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.tech.ui.colors.HairSkinColorView;

public final class HairSkinColorPanel extends BasePanel {
    private String hairLabel;
    private String boldLabel;

    private RelativeLayout root;
    private HairSkinColorView hairColorView;
    private HairSkinColorView skinColorView;

    @SuppressLint("InflateParams") @Override public final View createView(Context context) {
        root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.panel_colors, null, false);
        hairColorView = root.findViewById(R.id.panel_colors_hairs);
        skinColorView = root.findViewById(R.id.panel_colors_skin);
        // Both labels are kept because onMessage switches the hair text between them.
        hairLabel = context.getString(R.string.hair_color);
        boldLabel = context.getString(R.string.hair_bold);
        hairColorView.setText(hairLabel);
        skinColorView.setText(context.getString(R.string.skin_color));
        return root;
    }

    @Override public final void reset() {
        hairColorView = null;
        skinColorView = null;
        root = null;
    }

    @Override public final void onMessage(Message msg) {
        if (msg.arg1 != -1) {
            hairColorView.setFillColor(msg.arg1);
            hairColorView.setText(hairLabel);
        }
        else {
            hairColorView.setFillColor(Color.TRANSPARENT);
            hairColorView.setText(boldLabel);
        }
        // arg2 is used as a colour in every case; there is no sentinel value.
        skinColorView.setFillColor(msg.arg2);
    }

    @Override public final int getOrder() {
        return 1003;
    }

}
