package app.model;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The effect list of the current tab, a scrolling row just above the tab bar. A tap highlights the
 * entry and passes its position on; the row takes no taps from a pick until the tech has changed.
 */
public final class EffectPanel implements PanelController {
    static final int SELECTED_COLOR = 0xFF1E88E5;
    static final int BAR_COLOR = 0x99000000;

    private final SelectionListener listener;
    private final HorizontalScrollView scrollView;
    private final LinearLayout items;

    public EffectPanel(Activity activity, SelectionListener listener) {
        this.listener = listener;
        items = new LinearLayout(activity);
        scrollView = new HorizontalScrollView(activity);
        scrollView.setBackgroundColor(BAR_COLOR);
        scrollView.addView(items);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = DisplayUtils.dpToPx(activity, MainTabPanel.HEIGHT_DP);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(scrollView, params);
        // TrackingPanelController starts on tab 2.
        selectTab(2);
    }

    static TextView createItem(ViewGroup parent, String text, View.OnClickListener onClick) {
        TextView item = new TextView(parent.getContext());
        int padding = DisplayUtils.dpToPx(parent.getContext(), 12);
        item.setPadding(padding, padding, padding, padding);
        item.setTextColor(Color.WHITE);
        item.setText(text);
        item.setOnClickListener(onClick);
        parent.addView(item);
        return item;
    }

    /** Colours the child at position and clears the others. */
    static void highlight(ViewGroup parent, int position) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    /** Disabled children take no touches and show at half strength. */
    static void setLocked(ViewGroup parent, boolean locked) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setEnabled(!locked);
            parent.getChildAt(i).setAlpha(locked ? 0.5f : 1.0f);
        }
    }

    @Override public void selectTab(int tab) {
        items.removeAllViews();
        for (int i = 0; i < EffectRegistry.getCount(tab); i++) {
            final int position = i;
            createItem(items, EffectRegistry.getDisplayName(tab, i), view -> {
                highlight(items, position);
                listener.setSelectedPosition(position);
            });
        }
        scrollView.scrollTo(0, 0);
    }

    @Override public void onEffectSelected() {
        setLocked(items, true);
    }

    @Override public void onTechChanged() {
        setLocked(items, false);
    }

    @Override public void release() {
        ((ViewGroup) scrollView.getParent()).removeView(scrollView);
    }
}
