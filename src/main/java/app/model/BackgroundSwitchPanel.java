/*
 * Turns two radio groups into a pair of state numbers for a NetStateTech listener. The main group
 * sets primaryState: 0 for the background button, 1 for anything else. The second group sets
 * secondaryState: 0 for soft, 1 for hard, 2 otherwise. Each change reports both current values, so
 * the listener always gets the other group's latest value too.
 */
package app.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.fenriro.tech.demo.R;

public final class BackgroundSwitchPanel extends BasePanel {
    private RadioGroup mainGroup, secondGroup;

    /**
     * Both start at 0 until a button is checked.
     */
    private int primaryState, secondaryState;
    private final NetStateTech.StateListener listener;

    public BackgroundSwitchPanel(NetStateTech.StateListener listener) {
        this.listener = listener;
    }

    private void onSecondaryChecked(int softId, int hardId, RadioGroup secondGroup, int checkedId) {
        // Any id other than the soft and hard buttons, including -1 when the check is cleared,
        // maps to 2.
        secondaryState = checkedId == softId ? 0 : (checkedId == hardId ? 1 : 2);
        listener.onStateChanged(primaryState, secondaryState);
    }

    private void onPrimaryChecked(int bgId, RadioGroup mainGroup, int checkedId) {
        // For example, checking a non-background button while secondary is still 0 reports (1, 0).
        primaryState = checkedId == bgId ? 0 : 1;
        listener.onStateChanged(primaryState, secondaryState);
    }

    @Override public final View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.tech_background_switch, null, false);
        mainGroup = view.findViewById(R.id.rgMain);
        secondGroup = view.findViewById(R.id.rgSecond);
        // The second group starts hidden, but its listener below still reports any change made to
        // it.
        secondGroup.setVisibility(View.GONE);

        int rbBackgroundId = mainGroup.findViewById(R.id.rbBackground).getId();
        int rbSoftId = secondGroup.findViewById(R.id.rbSoft).getId();
        int rbHardId = secondGroup.findViewById(R.id.rbHard).getId();
        RadioGroup.OnCheckedChangeListener onPrimaryChecked = (mainGroup, checkedId) -> onPrimaryChecked(rbBackgroundId, mainGroup, checkedId);
        RadioGroup.OnCheckedChangeListener onSecondaryChecked = (secondGroup, checkedId) -> onSecondaryChecked(rbSoftId, rbHardId, secondGroup, checkedId);
        mainGroup.setOnCheckedChangeListener(onPrimaryChecked);
        secondGroup.setOnCheckedChangeListener(onSecondaryChecked);
        return view;
    }

    @Override public final void reset() {
        if (mainGroup != null) {
            // Detaching the listeners stops the groups from calling back once the panel has
            // dropped them.
            mainGroup.setOnCheckedChangeListener(null);
        }
        if (secondGroup != null) {
            secondGroup.setOnCheckedChangeListener(null);
        }
        mainGroup = null;
        secondGroup = null;
    }

    @Override public final int getOrder() {
        return 1000;
    }
}
