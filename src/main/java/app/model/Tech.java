package app.model;

import android.os.Message;

/**
 * Describes tech functionality.
 */
public interface Tech
{

    /**
     * Returns the layer the tech renders in.
     */
    int getLayer();

    /**
     * Called when the tech starts running.
     */
    void start();

    /**
     * Creates a Message object for the RenderThread, or returns {@code null} if none is needed.
     */
    Message createMessage(CameraFrame frame);

    /**
     * Returns the name of the tech.
     */
    String getTechName();

    /**
     * Returns the state to render for the given frame.
     */
    TechState getState(CameraFrame frame);

    /**
     * Called when the tech stops running.
     */
    void stop();

    /**
     * Returns true if the tech has finished.
     */
    boolean isFinished();

    /**
     * Returns true if the tech needs the OpenGL surface.
     */
    boolean needsSurface();

    /**
     * Returns the UI panel of the tech, or {@code null} if it has none.
     */
    TechUi getUiState();

    /**
     * Returns true if the tech is enabled.
     */
    boolean isEnabled();
}
