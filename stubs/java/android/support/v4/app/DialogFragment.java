// Stand-in for the support library's DialogFragment: show adds it to the manager, which gives its
// view to a real Dialog; dismiss closes the dialog and removes it.
package android.support.v4.app;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment {

    private Dialog dialog;
    private FragmentManager manager;
    private boolean added;

    public final boolean isAdded() {
        return added;
    }

    public void show(FragmentManager manager, String tag) {
        this.manager = manager;
        added = true;
        manager.beginTransaction().add(this, tag).commit();
    }

    public void dismiss() {
        dismissInternal(false);
    }

    /** a dialog closed by the user dismisses itself this way */
    public void dismissAllowingStateLoss() {
        dismissInternal(true);
    }

    private void dismissInternal(boolean allowStateLoss) {
        if (!added) return;
        added = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        FragmentTransaction transaction = manager.beginTransaction().remove(this);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    @Override
    void createView(ViewGroup container) {
        dialog = new Dialog(mHost);
        View view = onCreateView(LayoutInflater.from(dialog.getContext()), null, null);
        if (view != null) {
            dialog.setContentView(view);
            onViewCreated(view, null);
        }
        dialog.setOnDismissListener(d -> dismissAllowingStateLoss());
        dialog.show();
    }

    @Override
    void destroyView() {
        if (dialog != null) {
            Dialog shown = dialog;
            dialog = null;
            shown.dismiss();
        }
    }
}
