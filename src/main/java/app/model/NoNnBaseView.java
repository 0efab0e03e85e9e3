/*
 * Base for placeholder panels. createView inflates a shared layout and asks isFullBackground how
 * to draw it. If true, the subclass icon becomes the whole background. Otherwise the subclass
 * colour is the background and the icon goes in the image view. The protected setters act on views
 * created there, so they must be called after createView.
 */
package app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenriro.tech.demo.R;

public abstract class NoNnBaseView extends BasePanel {
    private ViewGroup root;
    private ImageView noNnImage;
    /**
     * Left as inflated here; subclasses such as DualPanel set its text.
     */
    protected TextView mainText;

    protected final void setImageScaleType(ImageView.ScaleType scaleType) {
        noNnImage.setScaleType(scaleType);
    }

    protected boolean isFullBackground() {
        return false;
    }

    protected final void setBodyVisible(boolean visible) {
        root.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected abstract int getIconResId();

    protected abstract int getBgColorResId();

    @Override public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tech_no_nn, null, false);
        root = (ViewGroup) view;
        noNnImage = view.findViewById(R.id.ivNoNN);
        mainText = view.findViewById(R.id.tvMainText);
        if (isFullBackground()) {
            root.setBackground(ContextResources.getDrawable(context, getIconResId()));
        }
        else {
            root.setBackgroundColor(ContextResources.getColor(context, getBgColorResId()));
            noNnImage.setImageDrawable(ContextResources.getDrawable(context, getIconResId()));
        }
        return view;
    }
}
