package app.model;

/**
 * Sent with CameraHandler message 2 and called by closeCamera once the camera is closed.
 */
public interface OnCameraClosedListener {
    void onCameraClosed();
}
