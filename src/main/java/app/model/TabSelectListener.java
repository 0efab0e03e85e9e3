package app.model;

/**
 * Told the tab (effect category 0, 1 or 2) that was tapped.
 */
public interface TabSelectListener {
    void onTabSelected(int tab);
}
