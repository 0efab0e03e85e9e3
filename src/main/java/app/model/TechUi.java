package app.model;

import android.content.Context;
import android.os.Message;
import android.view.View;

/**
 * User interface panel for a {@link Tech}.
 */
public interface TechUi
{
    /**
     * Creates the panel's view.
     */
    View createView(Context context);

    void reset();

    /**
     * Processes incoming messages.
     */
    void onMessage(Message message);

    void dispose();

    Integer getKey();

    int getOrder();
}
