/*
 * Camera operations that CameraHandler invokes from its messages: open, close, set file, quit.
 */
package app.model;

public interface CameraController {
    void setFile(String filepath);
    void openCamera(boolean primary, OnCameraOpenedListener onOpenedListener);
    void closeCamera(OnCameraClosedListener callback);
    void quit();
}
