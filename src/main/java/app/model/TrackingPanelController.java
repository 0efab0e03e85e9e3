/*
 * Links the bottom tab panel and the effect panel. A tab pick is logged, stored and passed to the
 * effect panel. A later item pick is logged and sent to the settings listener as one id that
 * encodes the stored tab and the item position. Until any tab is picked, tab 2 is used.
 */
package app.model;

import android.app.Activity;

public final class TrackingPanelController implements TabSelectListener, SelectionListener {
    private int panelState = 2;
    public Activity activity;

    private IndexListener settings;
    public PanelController effectPanel;
    public ScrollLock tabPanel;

    public TrackingPanelController(Activity activity, IndexListener settings) {
        this.activity = activity;
        this.settings = settings;
        this.effectPanel = new EffectPanel(this.activity, this);
        this.tabPanel = MainTabPanel.create(this);
    }

    @Override
    public void onTabSelected(int tab) {
        AnalyticsEvents.logContentSelected(
                "TRACKING_ITEM_CONTENT_TYPE_BOTTOM_PANEL",
                MainTabPanel.getTabTitle(tab)
        );
        this.panelState = tab;
        this.effectPanel.selectTab(tab);
    }

    @Override
    public void setSelectedPosition(int id) {
        AnalyticsEvents.logContentSelected(
                "TRACKING_ITEM_CONTENT_TYPE_TOP_PANEL",
                EffectRegistry.getDisplayName(this.panelState, id)
        );
        this.settings.onIndexChanged(EffectRegistry.encodeId(this.panelState, id));
    }
}
