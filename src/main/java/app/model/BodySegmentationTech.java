/*
 * Runs SegmentationModel through NetTech's per-frame network pipeline on layer 1, with no message
 * and no UI panel.
 */
package app.model;

public class BodySegmentationTech extends NetTech {
    /**
     * Built once with default values; getState returns this same object every frame, so any change
     * made to it persists.
     */
    private final TechState config = new TechState();

    @Override
    public final String getTechName() {
        return "NHW_C4_2019_02_11_2018_07_26_18_48_17_144x256_jdoe_upsample";
    }

    @Override
    public final int getLayer() {
        return 1;
    }

    @Override
    protected final ModelSpec createNet() {
        return new SegmentationModel();
    }

    @Override
    public final TechState getConfig() {
        return this.config;
    }
}
