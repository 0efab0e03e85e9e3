/*
 * Runs MainActivity's camera screen against the two registered cameras, with the camera permission
 * granted up front. It exercises effects, layout, camera switching, the hidden tap gesture, the
 * dual-camera hint and frame recording. Frames only flow while feedUntil posts images into the
 * active GLCameraThread's reader. So waits that need camera output use feedUntil, and waits on
 * state changes alone use drive. The app's private state (the camera wrapper, and each thread's
 * device, reader and frame pool) is read through field(), which searches superclasses by name.
 */
package com.fenriro.tech.demo.main.ui;

import static com.fenriro.AppStart.drive;
import static com.fenriro.AppStart.shownFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.model.DualPanel;
import app.model.FileUtils;
import app.model.FramePool;
import app.model.PrefsHolder;

import com.fenriro.AppStart;
import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.camera.CameraWrapper;
import com.fenriro.tech.demo.camera.GLCameraThread;
import com.fenriro.tech.demo.tech.ui.pulse.PulseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    private MainActivity activity;
    private CameraFragment screen;

    @Before
    public void cameraScreen() {
        AppStart.registerCameras();
        // Granted before the activity starts, so no permission request has to be answered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drive(() -> shownFragment(activity) instanceof CameraFragment);
        screen = (CameraFragment) shownFragment(activity);
        // The screen counts as ready once the active camera thread has an open device.
        drive(() -> field(activeCamera(), "cameraDevice") != null);
    }

    @Test
    public void pickingAnEffectAttachesItsTechAndShowsItsPanel() {
        effect("Pulse").performClick();
        FrameLayout techLayout = activity.findViewById(R.id.fragment_camera_layout_tech);
        // Waits, feeding frames, until the picked effect has put a view into the tech layout.
        feedUntil(() -> techLayout.getChildCount() > 0);
        assertTrue(techLayout.getChildAt(0) instanceof PulseView);
        assertTrue(effect("Pulse").isEnabled());
    }

    @Test
    public void theMailIconAndAStubsTextEndAboveTheEffectListAndTabs() {
        effect("HDR stub").performClick();
        feedUntil(() -> activity.findViewById(R.id.tvMainText) != null);
        // panelsTop is the y where the bottom panels begin. For example, a 1920 px decor with a
        // 400 px totalPanelHeight gives 1520; a view at y 1400 that is 100 px tall ends at 1500
        // and passes.
        int panelsTop = activity.getWindow().getDecorView().getHeight()
                - activity.getResources().getDimensionPixelSize(R.dimen.totalPanelHeight);
        assertTrue(bottom(activity.findViewById(R.id.fragment_camera_mail_us)) <= panelsTop);
        assertTrue(bottom(activity.findViewById(R.id.tvMainText)) <= panelsTop);
    }

    @Test
    public void switchCameraClosesTheActiveCameraAndOpensTheOtherWhoseFirstFramesShow() {
        // The pool is read once from the first camera, and the later checks keep using this same
        // object after the switch.
        FramePool pool = (FramePool) field(activeCamera(), "frameQueue");
        // Waits until the newest pooled frame's timestamp is above 1_000_000_000, so frames are
        // flowing before the switch.
        feedUntil(() -> pool.peekNewest() != null && pool.peekNewest().timestamp > 1_000_000_000L);
        GLCameraThread before = activeCamera();
        activity.findViewById(R.id.fragment_camera_btn_switch_camera).performClick();
        // Done only when all three hold: a different thread is active, it has opened its device,
        // and the previous thread has released its own.
        drive(() -> activeCamera() != before && field(activeCamera(), "cameraDevice") != null
                && field(before, "cameraDevice") == null);
        long shown = pool.peekNewest().timestamp;
        int[] fed = {0};
        // fed counts checks that found no newer frame. The condition runs before each feed, so fed
        // reaches 4 only after three feeds without a newer timestamp, which then fails the
        // assertion below.
        feedUntil(() -> pool.peekNewest().timestamp > shown || ++fed[0] > 3);
        assertTrue(fed[0] <= 3);
    }

    @Test
    public void tenTapsWithinTwoSecondsRevealRecordAndInfo() {
        View preview = activity.findViewById(R.id.camera_fragment_surface_view);
        View record = activity.findViewById(R.id.fragment_camera_btn_record_frames);
        View info = activity.findViewById(R.id.fragment_camera_btn_show_info);
        // Tap times are in milliseconds. The first ten taps span 9 * 250 = 2250 ms, which is over
        // two seconds, so the controls stay hidden.
        long start = System.nanoTime() / 1000000;
        for (int i = 0; i < 10; i++) {
            tap(preview, start + i * 250);
        }
        assertNotEquals(View.VISIBLE, record.getVisibility());
        for (int i = 0; i < 10; i++) {
            // Starting 5000 ms later, ten taps 200 ms apart span 1800 ms, within two seconds,
            // which reveals both buttons.
            tap(preview, start + 5000 + i * 200);
        }
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(View.VISIBLE, info.getVisibility());
    }

    @Test
    public void theDualHintsDontShowAgainIsStored() throws Exception {
        // The hint is offered once per process; this test plays a fresh process.
        Field hintShown = DualPanel.class.getDeclaredField("hintShown");
        hintShown.setAccessible(true);
        // The static field is set to false through reflection.
        hintShown.set(null, false);
        effect("Dual Camera").performClick();
        feedUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dual_hint), ((TextView) hint.findViewById(R.id.tvHintText)).getText().toString());
        hint.findViewById(R.id.tvNotShowAgain).performClick();
        assertFalse(hint.isShowing());
        // The choice lands in the app-wide preferences under "dual_hint".
        assertTrue(PrefsHolder.prefs.getBoolean("dual_hint", false));
    }

    @Test
    public void aRecordingOf100FramesIsSharedAsAZipAndTheButtonsComeBack() throws Exception {
        View record = activity.findViewById(R.id.fragment_camera_btn_record_frames);
        record.performClick();
        // The button is disabled as soon as recording starts; it becoming enabled again marks the
        // end.
        assertFalse(record.isEnabled());
        feedUntil(record::isEnabled);

        // The started activity wraps the share intent in EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Without the read grant flag the receiver could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri zip = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", zip.getScheme());
        List<String> frames = new ArrayList<>();
        boolean deviceInfo = false;
        try (ZipInputStream in = new ZipInputStream(activity.getContentResolver().openInputStream(zip))) {
            // Entries other than deviceInfo.json and frame_ files are ignored, and each frame_
            // entry is counted once.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().equals("deviceInfo.json")) {
                    deviceInfo = true;
                } else if (entry.getName().startsWith("frame_")) {
                    frames.add(entry.getName());
                }
            }
        }
        assertEquals(100, frames.size());
        assertTrue(deviceInfo);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertTrue(activity.findViewById(R.id.fragment_camera_btn_switch_camera).isEnabled());
    }

    @Test
    public void aRecordingWhoseStorageGoesAwayEndsInFramesCollectionError() {
        View record = activity.findViewById(R.id.fragment_camera_btn_record_frames);
        record.performClick();
        File frames = new File(activity.getExternalFilesDir(null), "frames");
        // Waits until the frames folder has a subfolder that already holds a file, so the deletion
        // hits a recording in progress. Each listFiles call re-reads the folder.
        feedUntil(() -> frames.listFiles() != null && frames.listFiles().length > 0
                && frames.listFiles()[0].list() != null && frames.listFiles()[0].list().length > 0);
        FileUtils.deleteRecursively(frames);
        feedUntil(record::isEnabled);
        // The failure ends in this toast, and no share activity is started.
        assertEquals("Frames Collection error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private TextView effect(String name) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches labels that contain the text, ignoring case, so the loop keeps
        // only an exact match; the first one in tree order wins.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, name, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(name)) {
                return (TextView) view;
            }
        }
        throw new AssertionError("no effect " + name);
    }

    private static int bottom(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Bottom edge in window coordinates: top y plus height.
        return location[1] + view.getHeight();
    }

    private static void tap(View view, long time) {
        // Only ACTION_DOWN is sent, with down time and event time both set to time, so each tap
        // carries the given timestamp rather than the current clock.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private GLCameraThread activeCamera() {
        CameraWrapper wrapper = (CameraWrapper) field(screen, "cameraWrapper");
        // isFirstActive picks which of the wrapper's two cameras is active; that camera's target
        // is cast to GLCameraThread.
        return (GLCameraThread) (wrapper.isFirstActive() ? wrapper.firstCamera : wrapper.secondCamera).getTarget();
    }

    /** Runs the camera at 30 fps (images into the active camera's reader) until done says so. */
    private void feedUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            // 30 s of wall time, which is roughly 450 rounds of 33 ms looper advance plus 33 ms
            // sleep.
            assertTrue("the app did not get there in 30 s", System.currentTimeMillis() < end);
            ImageReader reader = (ImageReader) field(activeCamera(), "imageReader");
            // An image is posted only while the reader exists and the device is open; otherwise
            // the round only advances time.
            if (reader != null && field(activeCamera(), "cameraDevice") != null) {
                Surface surface = reader.getSurface();
                // Locking and posting an empty canvas on the reader's surface queues one image
                // into that reader.
                surface.unlockCanvasAndPost(surface.lockCanvas(null));
            }
            // Advances the looper clock and sleeps the same 33 ms in real time, about 30 frames
            // per second on both clocks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            try {
                Thread.sleep(33);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Object field(Object target, String name) {
        // Searches from the runtime class up to Object. The first class that declares the name
        // wins, so a subclass field hides a same-named superclass field.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
