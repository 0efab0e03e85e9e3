package app.model;

/**
 * Told the position of the effect that was tapped in the list of the current tab.
 */
public interface SelectionListener {
    void setSelectedPosition(int id);
}
