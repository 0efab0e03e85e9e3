/*
 * Disabled hands stub whose UI is the NoNnHandView placeholder.
 */
package app.model;

public class HandsStubTech extends StubTechBase {

    @Override public final TechUi getUiState() {
        return new NoNnHandView();
    }
}
