/*
 * Disabled HDR stub whose UI is the NoNnHdrView placeholder.
 */
package app.model;

public class HdrStubTech extends StubTechBase {

    @Override public final TechUi getUiState() {
        return new NoNnHdrView();
    }
}
