/*
 * Hosts the app's screens in one container: a loading screen first, then, once LoadingFragment
 * reports done, the camera screen if the camera permission is granted or the no-camera screen
 * otherwise. Permission results for request code 13524 pick between those two screens.
 */
package com.fenriro.tech.demo.main.ui;

import android.support.v4.content.ContextCompat;
import app.model.FileUtils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.fenriro.tech.demo.R;

/**
 * Main activity that introduce two state: permission request and camera UI
 */
public class MainActivity extends AppCompatActivity
        implements LoadingFragment.LoadingFinishedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the content so the screen stays on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Device info is sent on a low-priority background thread so onCreate is not held up.
        Thread t1 = new Thread(FileUtils::sendBasicDeviceInfo);
        t1.setPriority(Thread.MIN_PRIORITY);
        t1.start();

        // On recreation the fragment manager restores the current fragment, so the loading screen
        // is added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, LoadingFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onLoadingFinished() {
        // 0 is PackageManager.PERMISSION_GRANTED.
        boolean hasCameraPermissions = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == 0;
        if (hasCameraPermissions) {
            showCameraFragment();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            showNoCameraFragment();
        } else {
            // The answer arrives in onRequestPermissionsResult with this same code.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 13524);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 13524) {
            // One permission was asked, so exactly one result is expected; an empty array from a
            // cancelled request shows the no-camera screen.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCameraFragment();
            } else {
                showNoCameraFragment();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void showNoCameraFragment() {
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws once state
        // is saved, since these can run from callbacks.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, NoCameraFragment.newInstance())
                .commitAllowingStateLoss();
    }

    final void showCameraFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, CameraFragment.newInstance())
                .commitAllowingStateLoss();
    }

}
