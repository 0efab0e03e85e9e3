/*
 * Tech with no effect: start and stop do nothing, it never finishes and it has no UI panel. Every
 * frame gets one kind-0 state, which the render handler draws as the plain camera image.
 */
package app.model;

import android.os.Message;

public class EmptyEffectTech implements Tech
{
    private final TechState emptyState = new TechState(0);

    @Override
    public final int getLayer()
    {
        // Layer 2, unlike AbstractTech, which reports layer 0.
        return 2;
    }

    @Override
    public final TechState getState(CameraFrame frame)
    {
        return emptyState;
    }

    @Override
    public final void start()
    {
            // nothing
    }

    @Override
    public final Message createMessage(CameraFrame frame)
    {
        return null;
    }

    @Override
    public final String getTechName()
    {
        return "TechEmpty";
    }

    @Override
    public final void stop()
    {
            // nothing
    }

    @Override
    public final boolean isFinished()
    {
        return false;
    }

    @Override
    public final boolean needsSurface()
    {
        return false;
    }

    @Override
    public final TechUi getUiState()
    {
        return null;
    }

    @Override
    public final boolean isEnabled()
    {
        return true;
    }
}
