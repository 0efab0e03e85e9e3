package app.model;

/**
 * Sent with CameraHandler message 2 and stored through setOnClosed.
 */
public interface OnCameraClosedListener {
    void onCameraClosed();
}
