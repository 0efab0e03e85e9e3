/*
 * Disabled hair stub whose UI is the NoNnHairView placeholder.
 */
package app.model;

public class HairsStubTech extends StubTechBase {

    @Override public final TechUi getUiState() {
        return new NoNnHairView();
    }
}
