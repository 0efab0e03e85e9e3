package app.model;

import android.graphics.RectF;

/**
 * A rectangle together with its rotation angle in radians.
 */
public final class RotatedBounds
{
    public final RectF bounds;
    public final float angle;

    public RotatedBounds(RectF bounds, float angle)
    {
        // The RectF is stored as passed, so later changes to it by the caller show here.
        this.bounds = bounds;
        this.angle = angle;
    }
}
