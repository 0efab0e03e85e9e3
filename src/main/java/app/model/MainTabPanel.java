package app.model;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab bar of the three effect categories at the bottom of the screen. A tap highlights the
 * tab and switches the effect list to it.
 */
public final class MainTabPanel implements ScrollLock {
    static final int HEIGHT_DP = 48;
    private static final String TAG = "MainTabPanel";
    private static final String[] TAB_TITLES = {"Effects", "Features", "Tracking"};

    private final LinearLayout tabs;

    private MainTabPanel(LinearLayout tabs) {
        this.tabs = tabs;
    }

    /**
     * A tab bar left by an earlier camera screen is replaced, so the activity holds one bar, bound
     * to the newest controller. It starts on tab 2, as the controller does.
     */
    public static ScrollLock create(TrackingPanelController controller) {
        Activity activity = controller.activity;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewWithTag(TAG);
        if (old != null) {
            content.removeView(old);
        }
        LinearLayout tabs = new LinearLayout(activity);
        tabs.setTag(TAG);
        tabs.setBackgroundColor(EffectPanel.BAR_COLOR);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int tab = i;
            TextView item = EffectPanel.createItem(tabs, getTabTitle(i), view -> {
                EffectPanel.highlight(tabs, tab);
                controller.onTabSelected(tab);
            });
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        EffectPanel.highlight(tabs, 2);
        content.addView(tabs, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(activity, HEIGHT_DP), Gravity.BOTTOM));
        return new MainTabPanel(tabs);
    }

    public static String getTabTitle(int tab) {
        return TAB_TITLES[tab];
    }

    @Override public void onEffectSelected() {
        EffectPanel.setLocked(tabs, true);
    }

    @Override public void onTechChanged() {
        EffectPanel.setLocked(tabs, false);
    }
}
