package app.model;

import android.graphics.RectF;

/**
 * A rectangle together with a scale factor.
 */
public final class ScaledBounds
{
    public final RectF bounds;
    public final float scale;

    public ScaledBounds(RectF bounds, float scale)
    {
        // The RectF is stored as passed, so later changes to it by the caller show here.
        this.bounds = bounds;
        this.scale = scale;
    }
}
