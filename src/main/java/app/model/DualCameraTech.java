/*
 * Drives native tech id 0 with its own settings on layer 3 and a DualPanel UI, while reporting
 * itself disabled and never finished.
 */
package app.model;

public class DualCameraTech extends FrxTech {
    public DualCameraTech() {
        super(0, new TechState(10, 1.0f, 0));
    }

    @Override
    public final String getTechName() {
        return "DualFRXPoints";
    }

    @Override
    public final TechUi getUiState() {
        return new DualPanel();
    }

    @Override
    public final int getLayer() {
        return 3;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }
}
