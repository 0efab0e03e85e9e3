// Stand-in for the support library's FragmentTransaction: its operations run on commit, on the
// next main-looper turn; once its fragments are in, each added fragment's enter Transition ends.
package android.support.v4.app;

import android.support.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private static final int ADD = 0;
    private static final int REPLACE = 1;
    private static final int REMOVE = 2;

    private static final class Op {
        final int command;
        /** for a remove, set when it runs to the container the fragment was in */
        int containerViewId;
        final Fragment fragment;
        /** what a replace took out of the container */
        final List<Fragment> replaced = new ArrayList<>();

        Op(int command, int containerViewId, Fragment fragment) {
            this.command = command;
            this.containerViewId = containerViewId;
            this.fragment = fragment;
        }
    }

    private final FragmentManager manager;
    private final List<Op> ops = new ArrayList<>();
    private boolean addToBackStack;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    /** Replaces the fragments in the container with this one. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ops.add(new Op(REPLACE, containerViewId, fragment));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        ops.add(new Op(ADD, containerViewId, fragment));
        return this;
    }

    /** Adds a fragment in no container, as a dialog fragment is. */
    public FragmentTransaction add(Fragment fragment, String tag) {
        ops.add(new Op(ADD, 0, fragment));
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(REMOVE, 0, fragment));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    public int commit() {
        manager.handler.post(this::run);
        return 0;
    }

    /** No state is saved here, so this is the same as commit. */
    public int commitAllowingStateLoss() {
        return commit();
    }

    private void run() {
        for (Op op : ops) {
            if (op.command == REPLACE) {
                for (Fragment fragment : manager.addedIn(op.containerViewId)) {
                    op.replaced.add(fragment);
                    manager.remove(fragment, addToBackStack);
                }
            }
            if (op.command == REMOVE) {
                op.containerViewId = manager.containerIdOf(op.fragment);
                manager.remove(op.fragment, addToBackStack);
            } else {
                manager.add(op.fragment, op.containerViewId);
            }
        }
        if (addToBackStack) {
            manager.backStack.add(this);
        }
        for (Op op : ops) {
            if (op.command != REMOVE && op.fragment.getEnterTransition() instanceof Transition) {
                ((Transition) op.fragment.getEnterTransition()).end();
            }
        }
    }

    void undo() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            if (op.command == REMOVE) {
                manager.add(op.fragment, op.containerViewId);
            } else {
                manager.remove(op.fragment, false);
                for (Fragment fragment : op.replaced) {
                    manager.add(fragment, op.containerViewId);
                }
            }
        }
    }
}
