/*
 * Disabled skin stub whose UI is the NoNnSkinView placeholder.
 */
package app.model;

public class SkinStubTech extends StubTechBase {

    @Override public final TechUi getUiState() {
        return new NoNnSkinView();
    }
}
