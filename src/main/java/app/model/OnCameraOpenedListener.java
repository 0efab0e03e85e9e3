/*
 * Passed as the callback of CameraHandler's open-camera message to openCamera.
 */
package app.model;

public interface OnCameraOpenedListener {
    void onCameraOpened();
}
