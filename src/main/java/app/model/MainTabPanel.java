package app.model;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab bar of the three effect categories at the bottom of the camera screen. A tap highlights the
 * tab and switches the effect list to it.
 */
public final class MainTabPanel implements ScrollLock {
    static final int HEIGHT_DP = 48;
    private static final String[] TAB_TITLES = {"Effects", "Features", "Tracking"};

    private final LinearLayout tabs;

    private MainTabPanel(LinearLayout tabs) {
        this.tabs = tabs;
    }

    /**
     * Adds the bar to the camera screen, where it goes with the screen's view. It starts on tab 2, as
     * the controller does.
     */
    public static ScrollLock create(TrackingPanelController controller) {
        Activity activity = controller.activity;
        LinearLayout tabs = new LinearLayout(activity);
        tabs.setBackgroundColor(EffectPanel.BAR_COLOR);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int tab = i;
            TextView item = EffectPanel.createItem(tabs, getTabTitle(i), view -> {
                EffectPanel.highlight(tabs, tab);
                controller.onTabSelected(tab);
            });
            item.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        EffectPanel.highlight(tabs, 2);
        EffectPanel.addToCameraScreen(activity, tabs, DisplayUtils.dpToPx(activity, HEIGHT_DP), 0);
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
