/*
 * Runs ModelGraph through NetTech on layer 0 and returns the same TechState, created once, for
 * every frame.
 */
package app.model;

public class SkinTech extends NetTech {
    private final TechState config = new TechState(1, 1.0f, 0);

    @Override
    public final String getTechName() {
        return "NHW_C4_2019_04_19_Skin_Slim_144x256_acc_0_962_loss_0_100";
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    protected final ModelSpec createNet() {
        return new ModelGraph();
    }

    @Override
    public final TechState getConfig() {
        return this.config;
    }
}
