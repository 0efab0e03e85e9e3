/*
 * Shows a screen asking for camera access; its button requests the permission from this fragment,
 * or goes straight to the camera screen when it is already granted, and a later grant makes the
 * host switch to the camera screen.
 */
package com.fenriro.tech.demo.main.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenriro.tech.demo.R;

public class NoCameraFragment extends Fragment {

    private MainActivity hostActivity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_no_camera, container, false);
    }

    public static NoCameraFragment newInstance() {
        return new NoCameraFragment();
    }

    @TargetApi(23)
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        AppCompatTextView allowButton = (AppCompatTextView) view.findViewById(R.id.btnAllowCameraAccessBtn);

        // The host must be MainActivity, or this cast throws.
        hostActivity = (MainActivity) getActivity();
        assert hostActivity != null;

        allowButton.setOnClickListener(this::onAllowCameraClicked);
    }

    private void onAllowCameraClicked(View view) {
        if (hostActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            if (mHost == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            // Asked through the fragment host so the result comes back to this fragment's
            // onRequestPermissionsResult.
            mHost.requestPermissionsFromFragment(this, permissions, 13524);
        } else {
            hostActivity.showCameraFragment();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 13524) {
            // A denial or an empty result leaves this screen in place so the user can ask again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hostActivity.showCameraFragment();
            }
        }
    }

}
