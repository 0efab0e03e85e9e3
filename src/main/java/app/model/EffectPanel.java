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

import com.fenriro.tech.demo.R;

/**
 * The effect list of the current tab, a scrolling row on the camera screen just above the tab bar.
 * A tap highlights the entry and passes its position on; the row takes no taps from a pick until
 * the tech has changed.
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
        items.setGravity(Gravity.CENTER_VERTICAL);
        scrollView.addView(items, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The list sits on the tab bar; together they take the totalPanelHeight that the tech
        // panels keep free.
        int tabBarHeight = DisplayUtils.dpToPx(activity, MainTabPanel.HEIGHT_DP);
        addToCameraScreen(activity, scrollView,
                activity.getResources().getDimensionPixelSize(R.dimen.totalPanelHeight) - tabBarHeight, tabBarHeight);
        // TrackingPanelController starts on tab 2.
        selectTab(2);
    }

    /**
     * Puts a bar on the camera screen just above its tech panel host, so that the screen's buttons
     * and error layout stay above the bars. The fragment's view is in the activity before its
     * onViewCreated builds the panels.
     */
    static void addToCameraScreen(Activity activity, View bar, int height, int bottomMargin) {
        View techHost = activity.findViewById(R.id.fragment_camera_layout_tech);
        ViewGroup screen = (ViewGroup) techHost.getParent();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        params.bottomMargin = bottomMargin;
        screen.addView(bar, screen.indexOfChild(techHost) + 1, params);
    }

    static TextView createItem(ViewGroup parent, String text, View.OnClickListener onClick) {
        TextView item = new TextView(parent.getContext());
        int padding = DisplayUtils.dpToPx(parent.getContext(), 12);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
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
