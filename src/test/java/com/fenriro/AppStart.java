/*
 * Boots MainActivity under Robolectric with native graphics, drives it to its first real screen,
 * then prints that screen's texts and draws it to a PNG. It also supplies the helpers the screen
 * tests import: camera registration, looper driving, permission answering and fragment lookup. The
 * test runs them in order: registerCameras before the activity is built, answerCameraRequest,
 * drive until shownFragment is the expected class, then print and draw. drive is the shared wait:
 * it alternates running the main looper with short real sleeps, so background threads can post
 * work back. No state is kept in fields; everything lives in Robolectric's per-test environment.
 */
package com.fenriro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriro.tech.demo.main.ui.CameraFragment;
import com.fenriro.tech.demo.main.ui.MainActivity;
import com.fenriro.tech.demo.main.ui.NoCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * The start (mvn -B -Pstart test): runs the app in its host, Robolectric. The host gets a back and
 * a front camera; the camera permission is granted when the app asks for it, or refused with
 * -Dstart.camera=refuse. The app itself (FenriroApplication, MainActivity and its screens) is
 * started as the manifest names it; the main looper is driven until the camera screen (or the
 * no-camera screen) shows, then the window's visible texts are printed and a screenshot is written
 * to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The host's cameras: back "0" (sensor 90) and front "1" (sensor 270), 1280x720 YUV. */
    public static void registerCameras() {
        // Callers run this before building the activity, so both cameras exist from the app's
        // first start.
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Each row is {lens facing, sensor orientation}, and the row index becomes the camera id:
        // row 0 is registered as "0" and row 1 as "1".
        int[][] cameras = {{CameraCharacteristics.LENS_FACING_BACK, 90}, {CameraCharacteristics.LENS_FACING_FRONT, 270}};
        for (int i = 0; i < cameras.length; i++) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, cameras[i][0]);
            shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, cameras[i][1]);
            // The stream map lists exactly one output, YUV_420_888 at 1280x720.
            shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                    StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.YUV_420_888, new Size(1280, 720)).build());
            shadowOf(manager).addCamera(String.valueOf(i), characteristics);
        }
    }

    /** Runs the main looper, letting the app's threads work, until done says so (at most 20 s). */
    public static void drive(BooleanSupplier done) {
        // The 20 s limit is wall-clock time, not looper time. done is checked before each round,
        // so a condition that is already true returns without running the looper at all.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in 20 s");
            }
            // idle runs every task already due on the main looper; the real sleep after it gives
            // the app's own threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Answers the app's camera permission request as the system does, with the user's choice. */
    public static void answerCameraRequest(Activity activity, boolean grant) {
        // Waits until the app has actually asked, so the answer carries the request code the app
        // used.
        drive(() -> shadowOf(activity).getLastRequestedPermission() != null);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        if (grant) {
            // Granting in the shadow application first makes later permission checks agree with
            // the result about to be delivered; on refusal the permission stays ungranted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // The extras use the names and parallel-array layout of a platform permission result: one
        // CAMERA entry with its matching grant or denial.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        try {
            // dispatchRequestPermissionsResult is a hidden Activity method reached by reflection;
            // calling it routes the answer into the activity's result handling as the system
            // would.
            Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, Intent.class);
            dispatch.setAccessible(true);
            dispatch.invoke(activity, code, answer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Treats the last fragment in the support fragment manager's list as the one on screen, and
     * returns null while none has been added.
     */
    public static Object shownFragment(MainActivity activity) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        return fragments.getFragments().isEmpty() ? null
                : fragments.getFragments().get(fragments.getFragments().size() - 1);
    }

    @Test
    public void start() throws Exception {
        registerCameras();
        // Any value other than "refuse", including no property at all, grants the camera.
        boolean grant = !"refuse".equals(System.getProperty("start.camera"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerCameraRequest(activity, grant);
        Class<?> screen = grant ? CameraFragment.class : NoCameraFragment.class;
        drive(() -> screen.isInstance(shownFragment(activity)));
        // Advances the looper clock two more seconds, so tasks posted with a delay of up to two
        // seconds have run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getSimpleName());
        printTexts(root);
        // Only the most recent dialog is checked, and it is printed only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // Sized to the decor view's laid-out size; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 does not change the output; the path
            // is relative to the working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order. isShown is false when the view or any ancestor is
     * not visible, so a hidden group skips its whole subtree. Buttons and edit fields are
     * TextViews too and print when non-empty.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
