/*
 * Hosts an EffectPlayerView with an optional slider. The view is reused across createView calls
 * until reset drops it. callback and sliderVisible are public so they can be set before each
 * createView applies them.
 */
package app.model;

import android.content.Context;
import android.view.View;

import com.fenriro.effect_player.OnHintCallback;
import com.fenriro.tech.demo.tech.ui.effect_player.EffectPlayerView;

public final class SliderPanel extends BasePanel {
    private float progress = 0.5f;
    public boolean sliderVisible = false;

    private EffectPlayerView view;
    public EffectPlayerView.ValueListener callback;

    @Override public final View createView(Context context) {
        if (view == null) {
            view = new EffectPlayerView(context);
        }
        view.setCallback(callback);
        // The default progress of 0.5 puts the seek bar at half its maximum, e.g. 50 of 100.
        view.seekBar.setProgress(Math.round(progress * view.seekBar.getMax()));
        view.setSliderVisible(sliderVisible);
        // Once the player is ready, its hints are shown on this view.
        OnHintCallback hintCallback = view::postHint;
        EffectPlayerHelper.runWhenReady(() -> EffectPlayerHelper.setHintCallback(hintCallback));
        return view;
    }

    @Override public final void reset() {
        view = null;
    }

    @Override public final int getOrder() {
        return 1006;
    }

}
