// Stand-in for the support library's Fragment, under the obfuscated member names the app calls
// (a(LayoutInflater, ViewGroup) is onCreateView, a(View, Bundle) onViewCreated, d() onResume,
// e() onPause, o() onDestroyView, j() getActivity...). FragmentManager drives it
// through moveToState, one lifecycle step at a time.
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

    /** mHost: the activity the fragment is attached to; it also takes the permission requests */
    public FragmentActivity C;
    /** mArguments */
    public Bundle q;

    private final Lifecycle lifecycle = new Lifecycle();
    private Object enterTransition;
    private int state = INITIALIZING;
    private View view;

    /** getLifecycle */
    public Lifecycle a() {
        return lifecycle;
    }

    /** getActivity */
    public FragmentActivity j() {
        return C;
    }

    /** getContext */
    public Context i() {
        return C;
    }

    /** getResources */
    public Resources k() {
        return C.getResources();
    }

    /** getString */
    public String a(int resId) {
        return k().getString(resId);
    }

    /** setEnterTransition */
    public void a(Object transition) {
        enterTransition = transition;
    }

    /** getEnterTransition */
    public Object q() {
        return enterTransition;
    }

    /** setArguments */
    public void e(Bundle args) {
        q = args;
    }

    public void startActivity(Intent intent) {
        C.startActivity(intent);
    }

    /** onAttach under its obfuscated name; hands on to the real name */
    public void a(Context context) {
        onAttach(context);
    }

    public void onAttach(Context context) {
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** onViewCreated under its obfuscated name; hands on to the real name */
    public void a(View view, Bundle savedInstanceState) {
        onViewCreated(view, savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /** onResume */
    public void d() {
    }

    /** onPause */
    public void e() {
    }

    /** onDestroyView */
    public void o() {
    }

    /** onRequestPermissionsResult */
    public void a(int requestCode, int[] grantResults) {
    }

    /**
     * Moves the fragment one step at a time to the target state: attach and create, view into the
     * container, start, resume; and back down through pause, stop, view destruction and destroy,
     * which detaches it.
     */
    public void moveToState(int target, FragmentActivity activity, ViewGroup container) {
        while (state < target) {
            if (state == INITIALIZING) {
                C = activity;
                a((Context) activity);
                a((Bundle) null);
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            } else if (state == CREATED) {
                createView(container);
            } else if (state == VIEW_CREATED) {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
            } else {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                d();
            }
            state++;
        }
        while (state > target) {
            if (state == RESUMED) {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                e();
            } else if (state == STARTED) {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            } else if (state == VIEW_CREATED) {
                o();
                destroyView();
            } else {
                lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
                C = null;
            }
            state--;
        }
    }

    void createView(ViewGroup container) {
        view = a(LayoutInflater.from(C), container);
        if (view != null) {
            container.addView(view);
            a(view, (Bundle) null);
        }
    }

    void destroyView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
