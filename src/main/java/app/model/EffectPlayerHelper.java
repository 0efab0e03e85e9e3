/*
 * Effect initialization runs off the caller's thread. runWhenReady starts a thread that enters
 * initEffectPlayer, which waits on lock until copyResources has copied the asset directories, then
 * inits EffectPlayer and calls back. Every other entry point checks the static flags. Frames reach
 * the player only while start, a finished init and loadEffect all hold.
 */
package app.model;

import android.util.Log;

import com.fenriro.FenriroApplication;
import com.fenriro.effect_player.EffectPlayer;
import com.fenriro.effect_player.OnHintCallback;

import java.io.File;

/**
 * Static wrapper around EffectPlayer. Most calls made before initialization are dropped. Surface
 * size and camera parameters are cached, so they can be applied later by init, start, draw or
 * reapplyCamera.
 */
public final class EffectPlayerHelper {
    /**
     * The last surface size and camera parameters are kept even before init. start, draw,
     * reapplyCamera and initEffectPlayer send them again.
     */
    static private int surfaceWidth;
    static private  int surfaceHeight;
    private static int cameraId;
    private static boolean cameraFront;
    private static int cameraWidth;
    private static int cameraHeight;
    /**
     * This is the monitor initEffectPlayer waits on and copyResources notifies. It is separate
     * from the class monitor that the static synchronized method takes.
     */
    private static final Object lock = new Object();
    public interface ReadyCallback {
        void onReady();
    }

    /**
     * Counts the frames given to pushFrameYVU420 and is sent as each frame's number. The increment
     * happens before the call runs.
     */
    private static long frameCounter;
    private static  boolean started = false;
    private static  boolean initialized = false;
    private static  boolean surfaceReady = false;
    private static  boolean effectLoaded = false;
    private static  boolean resourcesCopied = false;
    private static  boolean copyStarted = false;

    /**
     * Before init, only started and the cached size change. Afterwards, the cached size is sent to
     * the player again.
     */
    public static void start(){
        started = true;
        surfaceChanged(surfaceWidth, surfaceHeight);
    }

    public static void setMaxFaces(int faces) {
        if (initialized) {
            EffectPlayer.setMaxFaces(faces);
        }
    }

    public static void surfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (initialized) {
            EffectPlayer.surfaceChanged(width, height);
        }
    }

    /**
     * Before init, only width and height reach the player later, through initEffectPlayer's
     * setCameraSize. Orientation is sent only by a later call here or by reapplyCamera.
     */
    public static void setCameraParams(int _cameraId, boolean _cameraFront, int width, int height) {
        cameraId = _cameraId;
        cameraFront = _cameraFront;
        cameraWidth = width;
        cameraHeight = height;
        if (initialized) {
            EffectPlayer.setCameraOrientation(_cameraId, _cameraFront ? 1 : 0);
            EffectPlayer.setCameraSize(cameraWidth, cameraHeight);
        }
    }

    /**
     * Once initialized, the callback runs at once on the caller's thread. Otherwise each call
     * starts its own thread, and the callback runs there. Concurrent calls queue on
     * initEffectPlayer's class lock, and the later ones find initialized set.
     */
    public static void runWhenReady(ReadyCallback callback) {
        if (initialized) {
            callback.onReady();
            return;
        }
        new Thread(() -> initAsync(callback)).start();
    }

    public static void pushFrame(CameraFrame frame){
        if (isReady()) {
            try {
                // Any exception from the player is logged with Log.wtf and the frame is dropped.
                EffectPlayer.pushFrameYVU420(frame.getWidth(), frame.getHeight(), frame.yPlane, frame.uvPlane, frameCounter++);
            } catch (Exception e) {
                Log.wtf("EffectPlayerHelper", e);
            }
        }
    }

    public static void setHintCallback(OnHintCallback callback) {
        if (initialized) {
            EffectPlayer.setOnHintCallback(callback);
        }
    }

    /**
     * effectLoaded is set only after init, so a load requested earlier leaves isReady false.
     */
    public static void loadEffect(String name) {
        if (initialized) {
            EffectPlayer.loadEffect(name);
            effectLoaded = true;
        }
    }

    /**
     * Copies the asset directory effectDir into resDir/effectDir and reports success from
     * copyAssetsDir. The result of mkdirs is not checked.
     */
    private static boolean copyEffectData(String effectDir, File resDir) {
        File resEffectDir = new File(resDir, effectDir);
        resEffectDir.mkdirs();
        return FileUtils.copyAssetsDir(effectDir, resEffectDir);
    }

    /**
     * Returns whether the call reached the player. Before init it returns false.
     */
    public static boolean callJsMethod(String methodName, String jsonParams) {
        if (initialized ) {
            EffectPlayer.callJSMethod(methodName, jsonParams);
            return true;
        }
        return false;
    }

    /**
     * Static synchronized, so only one thread inits at a time. copyResources takes only lock, not
     * the class monitor, so it can run while this method waits.
     */
    private static synchronized void initEffectPlayer(ReadyCallback callback) {
        if (initialized) {
            callback.onReady();
            return;
        }
        synchronized (lock) {
            if (!resourcesCopied ){
                // Wait for end of copying
                try {
                    // The first waiter starts the copy. Later waiters only wait for its notifyAll.
                    if (!copyStarted) {
                        copyStarted = true;
                        copyResourcesAsync();
                    }
                    // Waiting releases lock, so the copy thread can enter its synchronized block.
                    lock.wait();
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and init then goes on.
                    e.printStackTrace();
                }
            }
        }

        // Points to the same resources_bnb_sdk directory that copyResources fills, with a trailing
        // separator.
        final String dataPath = new File(FileUtils.getExternalFilesPath(), "resources_bnb_sdk").getAbsolutePath() + File.separator;

        EffectPlayer.init(AppContext.appContext.getAssets(), dataPath,
                FenriroApplication.getAdjustedHeight(), FenriroApplication.getAdjustedWidth());
        EffectPlayer.setUseExternalCameraTexture(false);
        EffectPlayer.setCameraSize(cameraWidth, cameraHeight);
        // The flag is set only after init and the cached camera size are applied, so every
        // forwarding method stays a no-op until this point.
        initialized = true;
        callback.onReady();
    }

    public static void play() {
        if (initialized) {
            EffectPlayer.onPlay();
        }
    }

    static private void initAsync(ReadyCallback callback) {
        initEffectPlayer(callback);
    }

    public static void pause() {
        if (initialized) {
            EffectPlayer.onPause();
        }
    }

    /**
     * surfaceReady changes only after init. Calls made before init are not remembered, and draw
     * makes up for them.
     */
    public static void surfaceCreated() {
        if (initialized ) {
            surfaceReady = true;
            EffectPlayer.surfaceCreated();
        }
    }

    public static void surfaceDestroyed() {
        if (initialized ) {
            surfaceReady = false;
            EffectPlayer.surfaceDestroyed();
        }
    }

    public static void reapplyCamera(){
        setCameraParams(cameraId, cameraFront, cameraWidth, cameraHeight);
    }


    public static void unloadEffect() {
        if (initialized) {
            EffectPlayer.unloadEffect();
            effectLoaded = false;
        }
    }

    public static boolean draw() {
        if (isReady()) {
            // The first draw after init or after surfaceDestroyed sends surfaceCreated and the
            // cached size first.
            if (!surfaceReady){
                surfaceCreated();
                surfaceChanged(surfaceWidth, surfaceHeight);
            }
            // The result is false when the helper is not ready or the player returns -1, and true
            // otherwise.
            return EffectPlayer.draw() != -1;
        }

        return false;
    }

    /**
     * Only clears started, which makes isReady false. Nothing is sent to the player.
     */
    public static void stop() {
        started = false;
    }


    public static void copyResourcesAsync() {
        new Thread(() -> copyResources()).start();
    }

    /**
     * Frames are pushed and drawn only after start, a finished init and a loaded effect. stop or
     * unloadEffect turns this off again.
     */
    public static boolean isReady() {
        return started && initialized && effectLoaded;
    }

    /**
     * The whole copy runs under lock, so a waiting initEffectPlayer resumes only after all three
     * asset directories are copied. A failed copy never sets resourcesCopied: it wakes the waiting
     * initEffectPlayer, clears copyStarted so that a later one copies again, and throws on the
     * copy thread.
     */
    private static void copyResources() {
        synchronized (lock) {
            // Marks the copy as running for initEffectPlayer, also when this was started directly
            // through copyResourcesAsync.
            copyStarted = true;
            File resDir = new File(FileUtils.getExternalFilesPath(), "resources_bnb_sdk");
            resDir.mkdir();

            boolean isSuccess = copyEffectData("effects", resDir);
            // The non-short-circuit &= still copies glfx and frx after an earlier failure.
            isSuccess &= copyEffectData("glfx", resDir);
            isSuccess &= copyEffectData("frx", resDir);

            if (!isSuccess) {
                copyStarted = false;
                lock.notifyAll();
                throw new RuntimeException("Unable to copy Effect Player data !!!");
            }
            resourcesCopied = true;
            lock.notifyAll();
        }
    }
}
