package app.model;

/**
 * One method for each CameraHandler message code, called on that handler's thread.
 */
public interface CameraController {
    void setFile(String filepath);
    void openCamera(boolean cameraFront, OnCameraOpenedListener onOpenedListener);
    void setOnClosed(OnCameraClosedListener callback);
    void stopCamera();
}
