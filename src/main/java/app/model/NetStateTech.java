/*
 * Network tech whose config comes from a 2 by 3 grid. The grid cell is picked by the
 * BackgroundSwitchPanel it offers as UI: the panel's primary and secondary choices become the row
 * and column.
 */
package app.model;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NetStateTech extends NetTech {
    public interface StateListener { void onStateChanged(int row, int col); }

    /**
     * Row 0 passes 1 and row 1 passes 0 as the second constructor argument, and the column is the
     * third; e.g. primary 1 with secondary 2 selects configs[1][2].
     */
    private final TechState[][] configs = new TechState[2][3];

    private final AtomicInteger rowIndex = new AtomicInteger(0);
    private final AtomicInteger colIndex = new AtomicInteger(0);

    /**
     * Every panel created by getUiState shares this listener, so any of them updates the indices
     * that getConfig reads.
     */
    private final StateListener listener = (row, col) -> {
        rowIndex.set(row);
        colIndex.set(col);
    };

    NetStateTech() {
        for (int i = 0; i < 3; i++) {
            configs[0][i] = new TechState(getAspectRatio(), 1, i);
            configs[1][i] = new TechState(getAspectRatio(), 0, i);
        }
    }

    @Override public final TechUi getUiState() {
        return new BackgroundSwitchPanel(listener);
    }

    @Override public final int getLayer() {
        return 0;
    }

    @Override public final TechState getConfig() {
        int i = rowIndex.get();
        int j = colIndex.get();
        return configs[i][j];
    }

    protected abstract float getAspectRatio();
}
