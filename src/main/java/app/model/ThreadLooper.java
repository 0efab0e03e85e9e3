package app.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * The camera screen's hub on the main looper. The camera, tech and render threads call it from
 * their own threads; each call is posted here and reaches the view on the main thread. Tech
 * messages keep their own codes (1001 and up), so the hub's codes stay below 1000.
 */
public final class ThreadLooper extends Handler implements TechListener {
    private static final int MSG_ERROR = 1;
    private static final int MSG_LOG = 2;
    private static final int MSG_STATS = 3;
    private static final int MSG_FRAMES = 4;
    private static final int MSG_TECH = 5;
    private static final int MSG_TECH_FPS = 6;

    /** Weak, so queued messages do not keep the screen alive. */
    private final WeakReference<CameraView> view;

    public ThreadLooper(CameraView view) {
        super(Looper.getMainLooper());
        this.view = new WeakReference<>(view);
    }

    public final void notifyError(boolean dual, int code) {
        sendMessage(obtainMessage(MSG_ERROR, dual ? 1 : 0, code));
    }

    public final void log(String text) {
        sendMessage(obtainMessage(MSG_LOG, text));
    }

    public final void onStats(int renderedFrames, int droppedFrames) {
        sendMessage(obtainMessage(MSG_STATS, renderedFrames, droppedFrames));
    }

    public final void onFramesCollected(Pair<String, String> attachment) {
        sendMessage(obtainMessage(MSG_FRAMES, attachment));
    }

    @Override
    public final void setTech(Tech tech) {
        sendMessage(obtainMessage(MSG_TECH, tech));
    }

    @Override
    public final void onMessage(Message msg) {
        sendMessage(Message.obtain(msg));
    }

    @Override
    public final void onFpsChanged(float fps, float millis) {
        sendMessage(obtainMessage(MSG_TECH_FPS, Float.valueOf(fps)));
    }

    @Override
    public final void handleMessage(Message msg) {
        final CameraView target = view.get();
        if (target == null) {
            return;
        }
        switch (msg.what) {
            case MSG_ERROR:
                target.onRecordingFinished(msg.arg1 == 1);
                break;
            case MSG_LOG:
                target.setHintMessage((String) msg.obj);
                break;
            case MSG_STATS:
                target.showCameraFps(String.format(Locale.ENGLISH, "%d fps (%d dropped)", msg.arg1, msg.arg2));
                break;
            case MSG_FRAMES:
                //noinspection unchecked
                target.onFramesCollected((Pair<String, String>) msg.obj);
                break;
            case MSG_TECH:
                target.setTech((Tech) msg.obj);
                break;
            case MSG_TECH_FPS:
                target.showTechFps((Float) msg.obj);
                break;
            default:
                target.onTechMessage(msg);
                break;
        }
    }
}
