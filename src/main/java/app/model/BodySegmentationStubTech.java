/*
 * Disabled body segmentation stub whose UI is the NoNnBgView placeholder.
 */
package app.model;

public class BodySegmentationStubTech extends StubTechBase {

    @Override public final TechUi getUiState() {
        return new NoNnBgView();
    }
}
