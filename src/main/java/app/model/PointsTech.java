/*
 * Runs native tech id 0 with its own settings, keeping every other FrxTech default.
 */
package app.model;

public class PointsTech extends FrxTech {
    public PointsTech() {
        super(0, new TechState(4, 1.0f, 0));
    }

    @Override
    public final String getTechName() {
        return "TechFRXPoints";
    }
}
