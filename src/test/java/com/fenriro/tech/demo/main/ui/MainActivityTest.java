/*
 * Covers MainActivity's start-up: the loading screen, the camera permission request and its
 * answers, and the remote-config check that can force an update. Each test registers cameras first
 * and builds fresh activities, and the camera request is answered through AppStart. The remote
 * config file path comes from a system property, and the remote config object is a per-process
 * singleton. Both are reset after every test to keep tests independent.
 */
package com.fenriro.tech.demo.main.ui;

import static com.fenriro.AppStart.answerCameraRequest;
import static com.fenriro.AppStart.drive;
import static com.fenriro.AppStart.shownFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.fenriro.AppStart;
import com.fenriro.tech.demo.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void cameras() {
        AppStart.registerCameras();
    }

    /** The remote config is one instance per process: the next test's app starts without this one's. */
    @After
    public void noRemoteConfig() throws Exception {
        System.clearProperty("remote_config.file");
        Field instance = FirebaseRemoteConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance field drops this test's singleton.
        instance.set(null, null);
    }

    @Test
    public void loadingEndsInTheCameraRequestAndAGrantShowsTheCameraScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shownFragment(activity) instanceof LoadingFragment);
        drive(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(13524, shadowOf(activity).getLastRequestedPermission().requestCode);
        answerCameraRequest(activity, true);
        drive(() -> shownFragment(activity) instanceof CameraFragment);
    }

    @Test
    public void aRefusalShowsTheNoCameraScreenWhoseButtonAsksAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerCameraRequest(activity, false);
        drive(() -> shownFragment(activity) instanceof NoCameraFragment);

        // The button issues a new request, which is answered here with a grant.
        activity.findViewById(R.id.btnAllowCameraAccessBtn).performClick();
        answerCameraRequest(activity, true);
        drive(() -> shownFragment(activity) instanceof CameraFragment);
    }

    /** The device turns while the config is fetched: the fetch that ends then leaves the old activity alone. */
    @Test
    public void aFetchEndingAfterATurnLeavesTheDestroyedActivityAlone() {
        CountDownLatch turned = new CountDownLatch(1);
        // A task waiting on the latch occupies the remote config's executor, holding back the
        // fetch the activity queues until the turn is done.
        FirebaseRemoteConfig.getInstance().executor.execute(() -> {
            try {
                turned.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity destroyed = controller.get();
        assertTrue(shownFragment(destroyed) instanceof LoadingFragment);
        // recreate destroys the first activity and builds a new one, as a rotation does.
        controller.recreate();
        // The latch is released only now, so the fetch finishes after the first activity is gone.
        turned.countDown();
        // The fetch has ended once its config is activated.
        drive(() -> FirebaseRemoteConfig.getInstance().activatedConfigsCache.getBlocking() != null);
        // The destroyed activity never asked for the camera, so the fetch result did not act on
        // it.
        assertNull(shadowOf(destroyed).getLastRequestedPermission());
    }

    @Test
    public void aForcedUpdateAbove16ShowsTheUpdateDialogThatOpensTheStore() throws Exception {
        File config = File.createTempFile("remote_config", ".json");
        // A minimum version code of 17 in a local config file, which the remote_config.file
        // property points to.
        Files.write(config.toPath(), "{\"forceUpdateBeforeVersionCode\": 17}".getBytes("UTF-8"));
        System.setProperty("remote_config.file", config.getPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits only for a dialog to exist; the helper checks that it shows the update message.
        drive(() -> ShadowDialog.getLatestDialog() != null);
        assertUpdateDialogOpensTheStore(activity);
    }

    /** Within the hour a start answers from the cache; the first start after it fetches again. */
    @Test
    public void aRaisedForcedUpdateReachesTheFirstStartAfterTheFetchInterval() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        drive(() -> shadowOf(first).getLastRequestedPermission() != null);
        SharedPreferences metadata = first.getSharedPreferences("frc_settings", Context.MODE_PRIVATE);
        // The time of the first fetch, stored in the remote config's own preferences.
        long fetched = metadata.getLong("last_fetch_time_in_millis", 0L);
        assertTrue(fetched > 0L);

        File config = File.createTempFile("remote_config", ".json");
        Files.write(config.toPath(), "{\"forceUpdateBeforeVersionCode\": 17}".getBytes("UTF-8"));
        System.setProperty("remote_config.file", config.getPath());
        // The short sleep means a new fetch would record a later time than fetched.
        Thread.sleep(5);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        drive(() -> shadowOf(second).getLastRequestedPermission() != null);
        assertNull(ShadowDialog.getLatestDialog());
        // An unchanged time and no dialog mean the second start answered from the cache and never
        // read the new file.
        assertEquals(fetched, metadata.getLong("last_fetch_time_in_millis", 0L));

        // Moving the stored time back by 3_600_000 ms makes the last fetch at least an hour old;
        // commit writes synchronously before the third start.
        metadata.edit().putLong("last_fetch_time_in_millis", fetched - TimeUnit.HOURS.toMillis(1)).commit();
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        drive(() -> ShadowDialog.getLatestDialog() != null);
        assertUpdateDialogOpensTheStore(third);
    }

    private static void assertUpdateDialogOpensTheStore(MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((Button) dialog.findViewById(android.R.id.button1)).performClick();
        // Runs what the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.fenriro.tech.demo", store.getDataString());
        // The update path finishes the activity and never reaches the camera request.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
