/*
 * Ties the selfie U-Net model to a fixed tech name and a 9:16 aspect ratio for NetStateTech.
 */
package app.model;

public class BackgroundUnetTech extends NetStateTech {
    @Override public final String getTechName() {
        return "NHW_C4_CheckEspresso_UNET_YCbCrA_IRImax_staged_2019_02_11";
    }

    @Override protected final ModelSpec createNet() {
        return new SelfieUNetModel();
    }

    @Override protected final float getAspectRatio() {
        // 0.5625 is 9/16, used for all six configs.
        return 0.5625f;
    }
}
