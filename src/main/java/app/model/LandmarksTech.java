/*
 * Runs native tech id 0 with its own settings; createMessage and getUiState are final and return
 * null, so it sends nothing and shows no panel.
 */
package app.model;

import android.os.Message;

public class LandmarksTech extends FrxTech {
    public LandmarksTech() {
        super(0, new TechState(5, 1.0f, 0));
    }

    @Override
    public final Message createMessage(final CameraFrame frame) {
        return null;
    }

    @Override
    public final TechUi getUiState() {
        return null;
    }

    @Override
    public final String getTechName() {
        return "TechFRXLandMarks";
    }
}
