// Stand-in for the support library's Fragment. FragmentManager drives it through moveToState, one
// lifecycle step at a time.
package android.support.v4.app;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    public static final int INITIALIZING = 0;
    public static final int CREATED = 1;
    public static final int VIEW_CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    /** the activity the fragment is attached to; it also takes the permission requests */
    public FragmentActivity mHost;
    Bundle mArguments;

    private final Lifecycle lifecycle = new Lifecycle();
    private Object enterTransition;
    private int state = INITIALIZING;
    private View view;

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    /**
     * With no host attached this throws NullPointerException, unlike the library, which throws
     * IllegalStateException.
     */
    public final Resources getResources() {
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public void setEnterTransition(Object transition) {
        enterTransition = transition;
    }

    public Object getEnterTransition() {
        return enterTransition;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public void startActivity(Intent intent) {
        mHost.startActivity(intent);
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Moves the fragment one step at a time to the target state: attach and create, view into the
     * container, start, resume; and back down through pause, stop, view destruction and destroy,
     * which detaches it.
     */
    public void moveToState(int target, FragmentActivity activity, ViewGroup container) {
        while (state < target) {
            if (state == INITIALIZING) {
                mHost = activity;
                onAttach(activity);
                onCreate(null);
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            } else if (state == CREATED) {
                createView(container);
            } else if (state == VIEW_CREATED) {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
            } else {
                // Observers hear ON_RESUME before onResume runs, unlike the library, which calls
                // onResume first and then dispatches ON_RESUME.
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                onResume();
            }
            state++;
        }
        while (state > target) {
            if (state == RESUMED) {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                onPause();
            } else if (state == STARTED) {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            } else if (state == VIEW_CREATED) {
                onDestroyView();
                destroyView();
            } else {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                mHost = null;
            }
            state--;
        }
    }

    void createView(ViewGroup container) {
        view = onCreateView(LayoutInflater.from(mHost), container, null);
        if (view != null) {
            container.addView(view);
            onViewCreated(view, null);
        }
    }

    void destroyView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
