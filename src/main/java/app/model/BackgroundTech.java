/*
 * Supplies NetStateTech with this tech's name, a SelfieSegmentationModel to build for each start,
 * and an aspect ratio of 1.0.
 */
package app.model;

public class BackgroundTech extends NetStateTech {
    @Override
    public final String getTechName() {
        return "NHW_C4_2019_04_19_Selfie_72x128_3x_2019_04_14__0_9780264";
    }

    @Override
    protected final ModelSpec createNet() {
        return new SelfieSegmentationModel();
    }

    @Override
    protected final float getAspectRatio() {
        return 1.0f;
    }
}
