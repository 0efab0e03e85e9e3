/*
 * Drives the pulse screen from throttled messages, where arg1 carries the pulse and arg2 the bits
 * of a float progress. onMessage stores a state in the view's PulseState, then shows the
 * face-lost, measuring or result views. Once PulseState stops passing the input progress through,
 * the bar is advanced here in shrinking steps so it keeps moving toward the end. dispose calls
 * NativeLib to clear its data.
 */
package app.model;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenriro.NativeLib;
import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.tech.ui.pulse.PulseProgressView;
import com.fenriro.tech.demo.tech.ui.pulse.PulseView;

public final class PulsePanel extends BasePanel {
    private PulseView pulseView;

    @Override public final View createView(Context context) {
        pulseView = new PulseView(context);
        return pulseView;
    }

    @Override public final void reset() {
        pulseView = null;
    }

    @Override public final void onMessage(Message msg) {
        if (shouldThrottle()) {
            return;
        }
        PulseView view = pulseView;
        int pulse = msg.arg1;
        // Progress runs from 0 to 1, and the bar uses 10000 as its full scale.
        float progress = Float.intBitsToFloat(msg.arg2);
        // State 0: face lost, 2: measurement finished, 1: measuring
        if (pulse < -1) {
            view.pulseState.update(0, progress, pulse);
        }
        else if (pulse != -1 && progress == 1.0f) {
            view.pulseState.update(2, progress, pulse);
        }
        else {
            view.pulseState.update(1, progress, pulse);
        }
        TextView messageText;
        Context context;
        int textRes;
        switch (view.pulseState.state) {
            case 0:
                view.statusText.setVisibility(View.VISIBLE);
                view.resultView.setVisibility(View.GONE);
                view.faceLostView.setVisibility(View.VISIBLE);
                view.progressView.updateProgress(0);
                messageText = view.statusText;
                context = view.getContext();
                textRes = R.string.face_not_in_frame;
                break;
            case 1: {
                view.statusText.setVisibility(View.VISIBLE);
                view.resultView.setVisibility(View.GONE);
                view.faceLostView.setVisibility(View.GONE);
                PulseProgressView progressView = view.progressView;
                PulseState state = view.pulseState;
                int progressValue;
                // PulseState clears enabled once the input reaches 0.7, so from then on the bar
                // value is built here, starting from the last value passed through.
                if (!state.enabled) {
                    int remaining = 10000 - state.value;
                    // While there is no positive pulse yet, the bar holds at 9700 instead of
                    // running on to the end.
                    if (remaining <= 300 && state.offset <= 0) {
                        progressValue = 9700;
                    }
                    else {
                        // Slow the progress down as it approaches the end
                        if (remaining < (int) Math.ceil(state.step / 2.0)) {
                            state.step /= 2;
                            state.divisor *= 2;
                        }
                        int increment = 40 / state.divisor;
                        state.value += increment == 0 ? 1 : increment;
                        progressValue = state.value;
                    }
                }
                else {
                    progressValue = state.value;
                }
                progressView.updateProgress(progressValue);
                messageText = view.statusText;
                context = view.getContext();
                textRes = R.string.face_in_frame;
                break;
            }
            case 2:
                view.statusText.setVisibility(View.GONE);
                view.resultView.setVisibility(View.VISIBLE);
                view.faceLostView.setVisibility(View.GONE);
                // The result view shows the offset, which is the pulse passed in arg1.
                view.setPulse(view.pulseState.offset);
                view.progressView.updateProgress(10000);
            // Case 2 falls through to this return, so the status text is not set; it is hidden in
            // this state anyway.
            default:
                return;
        }
        messageText.setText(context.getString(textRes));
    }

    @Override public final void dispose() {
        NativeLib.clearFRXTechsData();
    }

    @Override public final int getOrder() {
        return 1002;
    }

}
