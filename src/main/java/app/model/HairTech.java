/*
 * Hair network tech on layer 0 that builds a HairUNetModel and always returns the same fixed
 * TechState as its config.
 */
package app.model;

public class HairTech extends NetTech {
    private final TechState config = new TechState(1, 1.0f, 1);

    @Override public final String getTechName() {
        return "NHW_C4_2019_02_11_hair_exp_0009_val_v2_256_144_acc_0_957_loss_0_110";
    }

    @Override public final int getLayer() {
        return 0;
    }

    @Override protected final ModelSpec createNet() {
        return new HairUNetModel();
    }

    @Override public final TechState getConfig() {
        return config;
    }
}
