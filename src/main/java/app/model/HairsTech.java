/*
 * Runs FastHairUNetModel through NetTech's per-frame network pipeline on layer 0, with no message
 * and no UI panel.
 */
package app.model;

public class HairsTech extends NetTech {
    /**
     * One state object, built once and returned for every frame, so any change made to it
     * persists.
     */
    private final TechState config = new TechState(1, 1.0f, 0);

    @Override
    public final String getTechName() {
        return "NHW_C4_2019_04_19_Hair_Fast_72x128_acc_0_868_loss_0_444";
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    @Override
    protected final ModelSpec createNet() {
        return new FastHairUNetModel();
    }

    @Override
    public final TechState getConfig() {
        return this.config;
    }
}
