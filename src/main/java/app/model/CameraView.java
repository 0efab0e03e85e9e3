package app.model;

import android.os.Message;
import android.util.Pair;

/**
 * The camera screen, as the tech, camera and render threads report to it on the main thread.
 */
public interface CameraView {
    void setHintMessage(String hintMessage);

    void showTechFps(float fps);

    void showCameraFps(String text);

    void setTech(Tech feature);

    void onRecordingFinished(boolean isSuccessful);

    void onFramesCollected(Pair<String, String> attachment);

    void onTechMessage(Message message);

    void showUserMessage(String userMessage);
}
