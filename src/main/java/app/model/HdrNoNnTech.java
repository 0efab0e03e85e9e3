package app.model;

/**
 * Disabled placeholder tech whose only content is the NoNnHdrView panel.
 */
public class HdrNoNnTech extends StubTechBase {

    @Override public final TechUi getUiState() {
        return new NoNnHdrView();
    }
}
