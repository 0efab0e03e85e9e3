// Stand-in for the support library's FragmentManager and its FragmentTransaction (obfuscated
// names: a() beginTransaction, c() popBackStack, e() getBackStackEntryCount, f() getFragments).
// Fragments live in one container, the view with id fragment_container; transactions run on the
// next main-looper turn, keep a back stack, and move each fragment to its activity's state, ending
// an added fragment's enter Transition once it is in.
package app.model;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private static final int ADD = 0;
    private static final int REPLACE = 1;
    private static final int REMOVE = 2;

    private final FragmentActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** fragments shown, in order */
    private final List<Fragment> added = new ArrayList<>();
    /** added fragments plus those a back-stacked transaction removed, kept until popped */
    private final List<Fragment> active = new ArrayList<>();
    private final List<Transaction> backStack = new ArrayList<>();
    private int hostState = Fragment.INITIALIZING;

    public FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** beginTransaction */
    public Transaction a() {
        return new Transaction();
    }

    /** popBackStack */
    public void c() {
        handler.post(() -> {
            if (!backStack.isEmpty()) {
                backStack.remove(backStack.size() - 1).undo();
            }
        });
    }

    /** getBackStackEntryCount */
    public int e() {
        return backStack.size();
    }

    /** getFragments */
    public List<Fragment> f() {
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
        int id = activity.getResources().getIdentifier("fragment_container", "id", activity.getPackageName());
        fragment.moveToState(target, activity, activity.findViewById(id));
    }

    private void add(Fragment fragment) {
        if (!active.contains(fragment)) active.add(fragment);
        if (!added.contains(fragment)) added.add(fragment);
        move(fragment);
    }

    private void removeFragment(Fragment fragment, boolean keep) {
        added.remove(fragment);
        if (!keep) active.remove(fragment);
        move(fragment);
    }

    private static final class Op {
        final int command;
        final Fragment fragment;
        final List<Fragment> replaced = new ArrayList<>();

        Op(int command, Fragment fragment) {
            this.command = command;
            this.fragment = fragment;
        }
    }

    public final class Transaction {

        private final List<Op> ops = new ArrayList<>();
        private boolean addToBackStack;

        /** replace the content of the container */
        public Transaction b(Fragment fragment) {
            ops.add(new Op(REPLACE, fragment));
            return this;
        }

        /** add to the container */
        public Transaction a(Fragment fragment) {
            ops.add(new Op(ADD, fragment));
            return this;
        }

        public Transaction remove(Fragment fragment) {
            ops.add(new Op(REMOVE, fragment));
            return this;
        }

        /** addToBackStack */
        public Transaction a() {
            addToBackStack = true;
            return this;
        }

        /** commit */
        public void c() {
            handler.post(this::run);
        }

        /** commitAllowingStateLoss: no state is saved here, so it is the same as commit */
        public void d() {
            c();
        }

        private void run() {
            for (Op op : ops) {
                if (op.command == REPLACE) {
                    for (Fragment fragment : new ArrayList<>(added)) {
                        if (!(fragment instanceof DialogFragment)) {
                            op.replaced.add(fragment);
                            removeFragment(fragment, addToBackStack);
                        }
                    }
                }
                if (op.command == REMOVE) {
                    removeFragment(op.fragment, addToBackStack);
                } else {
                    add(op.fragment);
                }
            }
            if (addToBackStack) {
                backStack.add(this);
            }
            for (Op op : ops) {
                if (op.command != REMOVE && op.fragment.q() instanceof Transition) {
                    ((Transition) op.fragment.q()).end();
                }
            }
        }

        private void undo() {
            for (int i = ops.size() - 1; i >= 0; i--) {
                Op op = ops.get(i);
                if (op.command == REMOVE) {
                    add(op.fragment);
                } else {
                    removeFragment(op.fragment, false);
                    for (Fragment fragment : op.replaced) {
                        add(fragment);
                    }
                }
            }
        }
    }
}
