/*
 * Shows a dialog with a hint text handed in through newInstance, with a button that only closes it
 * and a text that closes it after saving a "dual_hint" flag set to true in the preferences held by
 * PrefsHolder. The text is read from the arguments in onCreate and put on screen in onViewCreated,
 * so it survives recreation of the fragment through its arguments.
 */
package com.fenriro.tech.demo.main.ui;

import app.model.PrefsHolder;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenriro.tech.demo.R;

public class HintDialogFragment extends DialogFragment {

    /**
     * Stays null when the fragment was built without arguments, and that null is what the text
     * view is then given.
     */
    private String hintText;

    /**
     * The text travels in the arguments bundle under "hint_text"; onCreate reads the same key, so
     * both places must change together.
     */
    public static HintDialogFragment newInstance(String hintText) {
        HintDialogFragment fragment = new HintDialogFragment();
        Bundle args = new Bundle();
        args.putString("hint_text", hintText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hint, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            hintText = args.getString("hint_text");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatTextView tvHintText = (AppCompatTextView) view.findViewById(R.id.tvHintText);
        AppCompatTextView tvNotShowAgain = (AppCompatTextView) view.findViewById(R.id.tvNotShowAgain);
        Button btnGotIt = (Button) view.findViewById(R.id.btnGotIt);

        tvNotShowAgain.setOnClickListener(this::onNotShowAgainClicked);
        btnGotIt.setOnClickListener(this::onGotItClicked);
        tvHintText.setText(hintText);
    }

    private void onGotItClicked(View view) {
        dismiss();
    }

    private void onNotShowAgainClicked(View view) {
        // apply writes in the background, so dismissing right after does not wait on the disk
        // write.
        PrefsHolder.prefs.edit().putBoolean("dual_hint", true).apply();
        dismiss();
    }

}
