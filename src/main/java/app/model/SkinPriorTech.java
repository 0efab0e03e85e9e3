/*
 * Network tech on layer 0 whose model is an UpscaleNetwork and whose config is one TechState
 * created with the tech and then reused.
 */
package app.model;

public class SkinPriorTech extends NetTech {
    /**
     * The same config instance is returned on every getConfig call.
     */
    private final TechState config = new TechState();

    @Override public final String getTechName() {
        return "NHW_C4_2019_02_11_TEST_PRIOR_yuv_val_v2_256_144_acc_0_966_loss_0_091";
    }

    @Override protected final ModelSpec createNet() {
        // Each call builds a fresh network instance.
        return new UpscaleNetwork();
    }

    @Override public final int getLayer() {
        return 0;
    }

    @Override public final TechState getConfig() {
        return config;
    }
}
