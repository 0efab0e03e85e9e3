/*
 * Inflates a slider, a hint label and a slider container from a layout. Normalized slider values
 * go to one registered ValueListener. Only user drags are reported; registering a listener
 * immediately pushes 0.5 to it. Hints may be posted from any thread and are applied on the UI
 * thread.
 */
package com.fenriro.tech.demo.tech.ui.effect_player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenriro.tech.demo.R;

public class EffectPlayerView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {
    public SeekBar seekBar;

    private TextView hintView;
    private ViewGroup sliderView;

    /**
     * At most one listener; null disables reporting.
     */
    private ValueListener callback;

    public interface ValueListener {
        void onValueChanged(float value);
    }

    public EffectPlayerView(Context context) {
        super(context);
        inflate(getContext(), R.layout.effect_player_ui, this);

        seekBar = findViewById(R.id.seekBar);
        hintView = findViewById(R.id.hint);
        sliderView = findViewById(R.id.sliderView);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores progress changes made in code, so only user drags reach the callback.
        if (!fromUser) return;

        if (callback != null) {
            // Normalizes progress to 0–1 by the bar's max; for example, progress 25 with max 100
            // gives 0.25.
            callback.onValueChanged(progress / (float)seekBar.getMax());
        }
    }

    private void showHint(String hint) {
        hintView.setText(hint);
    }

    /**
     * View.post runs showHint on the UI thread, so this can be called from a non-UI thread.
     */
    public void postHint(String hint) {
        hintView.post(() -> showHint(hint));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Replaces any earlier listener and sends 0.5 right away. This does not move the seekBar, so
     * the thumb stays wherever it was.
     */
    public void setCallback(ValueListener callback) {
        this.callback = callback;
        if (this.callback != null) {
            this.callback.onValueChanged(0.5f);
        }
    }

    /**
     * GONE also removes the container's space from the layout, unlike INVISIBLE.
     */
    public void setSliderVisible(boolean visible) {
        sliderView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
