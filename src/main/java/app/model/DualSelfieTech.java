/*
 * Reuses the selfie U-Net model under its own tech name. getConfig hands out the same TechState
 * instance on every call, so any change to it is seen by every caller.
 */
package app.model;

/**
 * Disabled and never finished, drawing on layer 3 with DualPanel like DualCameraTech. The state's
 * 0.5625 equals 9/16.
 */
public class DualSelfieTech extends NetTech {
    private final TechState config = new TechState(9, 0.5625f, 1);

    @Override
    public final String getTechName() {
        // The part after the dot is the same model name that BackgroundUnetTech returns.
        return "TechDualSelfie.NHW_C4_CheckEspresso_UNET_YCbCrA_IRImax_staged_2019_02_11";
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

    @Override
    protected final ModelSpec createNet() {
        return new SelfieUNetModel();
    }

    @Override
    public final TechState getConfig() {
        return this.config;
    }
}
