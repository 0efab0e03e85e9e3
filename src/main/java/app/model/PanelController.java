package app.model;

/**
 * The effect list: shows the entries of one tab and is removed from the screen by release.
 */
public interface PanelController extends ScrollLock {
    void selectTab(int tab);

    void release();
}
