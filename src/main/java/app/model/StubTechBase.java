/*
 * Base for placeholder techs. Each one reports itself disabled, needs no surface, never reports
 * finished, builds no network and always returns one fixed TechState. Subclasses only choose the
 * UI panel.
 */
package app.model;

public abstract class StubTechBase extends NetTech {
    private final TechState config = new TechState(0);

    StubTechBase() {
    }

    @Override public final String getTechName() {
        return "StubTech";
    }

    @Override public final boolean isEnabled() {
        return false;
    }

    @Override public final boolean needsSurface() {
        return false;
    }

    @Override public final boolean isFinished() {
        return false;
    }

    @Override public final ModelSpec createNet() {
        return null;
    }

    @Override public final TechState getConfig() {
        return config;
    }
}
