/*
 * Runs ScreenInputNetwork through NetTech on layer 0, returning the same TechState, created once,
 * for every frame.
 */
package app.model;

public class HdrTech extends NetTech {
    private final TechState config = new TechState(2, 1.0f, 0);

    @Override
    public final String getTechName() {
        return "TechHDR";
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    protected final ModelSpec createNet() {
        return new ScreenInputNetwork();
    }

    @Override
    public final TechState getConfig() {
        return this.config;
    }
}
