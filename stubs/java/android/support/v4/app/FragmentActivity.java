// Stand-in for the support library's FragmentActivity: it owns the one fragment manager, moves its
// fragments with its own lifecycle, and sends permission results that it asked for on a
// fragment's behalf back to that fragment.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {

    private final FragmentManager fragments = new FragmentManager(this);
    private Fragment permissionFragment;

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.dispatch(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.dispatch(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        fragments.dispatch(Fragment.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragments.dispatch(Fragment.VIEW_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragments.dispatch(Fragment.INITIALIZING);
        super.onDestroy();
    }

    /** The fragment's code travels in the low 16 bits, marked as a fragment's request above them. */
    public void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        permissionFragment = fragment;
        requestPermissions(permissions, (1 << 16) + (requestCode & 0xffff));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = permissionFragment;
        if ((requestCode >> 16) != 0 && fragment != null) {
            permissionFragment = null;
            fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        }
    }
}
