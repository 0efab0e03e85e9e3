/*
 * Per-frame render settings read by the render handler. kind picks the drawing path; intensity,
 * slot and opacity feed the shader programs; enabled and the two rectangles drive the region draws
 * of kinds 11 to 13. Opacity is 0.7 or 1.0 depending on the constructor. Only the last constructor
 * sets mode, which otherwise stays 0.
 */
package app.model;

public final class TechState
{
    public final int kind;
    public final float intensity;
    public int slot;
    public boolean enabled;
    public RotatedBounds startRect;
    public RotatedBounds endRect;
    public final float opacity;
    /**
     * Read only for kind 1 with an overlay. 0 draws soft-masked, 1 draws hard-masked with texture
     * 0, and 2 draws hard-masked with the shared mask texture.
     */
    public int mode;

    public TechState(int kind, float intensity, int slot)
    {
        this.kind = kind;
        this.intensity = intensity;
        this.slot = slot;
        this.enabled = true;
        this.startRect = null;
        this.endRect = null;
        this.opacity = 0.7F;
    }

    public TechState(int kind, int slot, boolean enabled, RotatedBounds startRect, RotatedBounds endRect)
    {
        this.kind = kind;
        this.intensity = 1.0F;
        this.slot = slot;
        this.enabled = enabled;
        this.startRect = startRect;
        this.endRect = endRect;
        this.opacity = 0.7F;
    }

    public TechState(int kind)
    {
        this.kind = kind;
        this.intensity = 1.0F;
        this.slot = 0;
        this.enabled = true;
        this.startRect = null;
        this.endRect = null;
        this.opacity = 0.7F;
    }

    public TechState()
    {
        kind = 1;
        this.intensity = 1.0F;
        this.slot = 1;
        this.enabled = true;
        this.startRect = null;
        this.endRect = null;
        this.opacity = 1.0F;
    }

    public TechState(float intensity, int slot, int mode)
    {
        this.kind = 1;
        this.intensity = intensity;
        this.slot = slot;
        this.enabled = true;
        this.startRect = null;
        this.endRect = null;
        this.opacity = 1.0F;
        this.mode = mode;
    }
}
