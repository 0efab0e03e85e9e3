package app.model;

/**
 * Controller API for Tech.
 */
public interface TechController
{
    /**
     * Sets the data used by the controller.
     */
    void attach(EffectDescriptor descriptor);

    /** Sets the listener of the controller. */
    void setListener(TechListener listener);
}
