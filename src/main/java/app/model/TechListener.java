package app.model;

import android.os.Message;

/**
 * Listener interface for techs.
 */
public interface TechListener
{
    /**
     * Sets the tech.
     */
    void setTech(Tech tech);

    /**
     * Passes a message on.
     */
    void onMessage(Message msg);

    /**
     * Passes a horizontal and vertical position on.
     */
    void onPosition(float horizontal, float vertical);
}
