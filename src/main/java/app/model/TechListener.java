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
     * Passes the tech's average frame rate and frame time in milliseconds on.
     */
    void onFpsChanged(float fps, float millis);
}
