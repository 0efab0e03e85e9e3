// Stand-in for the support library's DialogFragment: show (a(FragmentManager, String)) adds it to
// the manager, which gives its view to a real Dialog; dismiss (a(boolean)) closes the dialog and
// removes it; l() tells whether it is added.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.FragmentManager;

public class DialogFragment extends Fragment {

    private Dialog dialog;
    private FragmentManager manager;
    private boolean added;

    /** isAdded */
    public boolean l() {
        return added;
    }

    /** show */
    public void a(FragmentManager manager, String tag) {
        this.manager = manager;
        added = true;
        manager.a().a(this).c();
    }

    /** dismiss; a dialog closed by the user dismisses itself the same way */
    public void a(boolean allowStateLoss) {
        if (!added) return;
        added = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        manager.a().remove(this).c();
    }

    @Override
    void createView(ViewGroup container) {
        dialog = new Dialog(C);
        View view = a(LayoutInflater.from(dialog.getContext()), (ViewGroup) null);
        if (view != null) {
            dialog.setContentView(view);
            a(view, (Bundle) null);
        }
        dialog.setOnDismissListener(d -> a(true));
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
