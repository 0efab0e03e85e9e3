/*
 * Gives DualNetTech its name and an EncoderDecoderModel to run on the two 96×96 crops.
 */
package app.model;

public class IrisTech extends DualNetTech {
    @Override
    public final String getTechName() {
        return "NHW_C4_2019_02_13_EyeIris_96x96_v03_PrunerFine_2019_01_02__0_9967145_00000108686";
    }

    @Override
    protected final ModelSpec createNet() {
        return new EncoderDecoderModel();
    }
}
