/*
 * Effect-player tech that raises the face limit to 2 after starting and sets it back to 1 after
 * stopping.
 */
package app.model;

public abstract class TrackedTech extends AbstractTech {

    public TrackedTech(String techName) {
        super(techName);
    }

    @Override
    public void start() {
        super.start();
        EffectPlayerHelper.setMaxFaces(2);
    }

    @Override
    public void stop() {
        super.stop();
        EffectPlayerHelper.setMaxFaces(1);
    }
}
