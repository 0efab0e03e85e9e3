// Stand-in for the support library's FragmentManager. Fragments live in container views of the
// activity (dialog fragments in none); FragmentTransactions run on the next main-looper turn, keep
// a back stack, and move each fragment to its activity's state.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManager {

    private final FragmentActivity activity;
    final Handler handler = new Handler(Looper.getMainLooper());
    /** fragments shown, in order */
    private final List<Fragment> added = new ArrayList<>();
    /** added fragments plus those a back-stacked transaction removed, kept until popped */
    private final List<Fragment> active = new ArrayList<>();
    /** the container view id of each active fragment; 0 for one in no container */
    private final Map<Fragment, Integer> containerIds = new HashMap<>();
    final List<FragmentTransaction> backStack = new ArrayList<>();
    private int hostState = Fragment.INITIALIZING;

    public FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public void popBackStack() {
        handler.post(() -> {
            if (!backStack.isEmpty()) {
                backStack.remove(backStack.size() - 1).undo();
            }
        });
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    /** Moves every fragment along with the activity's new state. */
    public void dispatch(int state) {
        hostState = state;
        for (Fragment fragment : new ArrayList<>(active)) {
            move(fragment);
        }
    }

    private void move(Fragment fragment) {
        int target = added.contains(fragment) ? hostState
                : active.contains(fragment) ? Math.min(hostState, Fragment.CREATED) : Fragment.INITIALIZING;
        int id = containerIdOf(fragment);
        ViewGroup container = id == 0 ? null : activity.findViewById(id);
        fragment.moveToState(target, activity, container);
        if (target == Fragment.INITIALIZING) {
            containerIds.remove(fragment);
        }
    }

    int containerIdOf(Fragment fragment) {
        Integer id = containerIds.get(fragment);
        return id == null ? 0 : id;
    }

    /** The fragments added in the given container. */
    List<Fragment> addedIn(int containerViewId) {
        List<Fragment> result = new ArrayList<>();
        for (Fragment fragment : added) {
            if (containerIdOf(fragment) == containerViewId) {
                result.add(fragment);
            }
        }
        return result;
    }

    void add(Fragment fragment, int containerViewId) {
        containerIds.put(fragment, containerViewId);
        if (!active.contains(fragment)) active.add(fragment);
        if (!added.contains(fragment)) added.add(fragment);
        move(fragment);
    }

    void remove(Fragment fragment, boolean keep) {
        added.remove(fragment);
        if (!keep) active.remove(fragment);
        move(fragment);
    }
}
