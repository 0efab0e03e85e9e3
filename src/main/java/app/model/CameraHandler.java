/*
 * Turns camera requests into numbered messages, then hands each one in handleMessage to the target
 * camera thread as a CameraController call: 0 quits, 1 opens, 2 closes, 3 sets a file path.
 * Requests run in the order they were sent, on the handler's thread rather than the caller's.
 */
package app.model;

import android.os.Message;

import com.fenriro.tech.demo.camera.GLCameraThread;

public final class CameraHandler extends WeakHandler<GLCameraThread> {
    public CameraHandler(GLCameraThread target) {
        super(target);
    }

    /**
     * Sends message 0, which handleMessage turns into quit on the target.
     */
    public final void requestStop() {
        sendMessage(obtainMessage(0));
    }

    /**
     * The listener rides in obj and goes on unchanged to closeCamera.
     */
    public final void requestCameraClosed(OnCameraClosedListener handler) {
        sendMessage(obtainMessage(2, handler));
    }

    public final void requestCameraOpen(boolean primary, OnCameraOpenedListener callback) {
        // The flag travels in arg1 as 1 or 0. handleMessage reads any value above 0 as
        // openCamera's primary.
        sendMessage(obtainMessage(1, primary ? 1 : 0, 0, callback));
    }

    @Override
    public final void handleMessage(Message msg) {
        // When getTarget gives null, the message is dropped silently and no callback runs.
        CameraController thread = getTarget();
        if (thread == null) {
            return;
        }

        switch (msg.what) {
            case 1: // open camera
                thread.openCamera(msg.arg1 > 0, (OnCameraOpenedListener) msg.obj);
                break;
            case 2: // close camera
                thread.closeCamera((OnCameraClosedListener) msg.obj);
                break;
            case 3: // set file
                thread.setFile((String) msg.obj);
                break;
            case 0: // stop
                thread.quit();
                break;
            default:
                // Any other what value throws, on the handler's thread rather than the sender's.
                throw new RuntimeException("Unknown message " + msg.what);
        }
    }
}
