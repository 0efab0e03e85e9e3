/*
 * Turns the native face result into a smoothed age and a gender index for each frame. getState
 * lets the native step fill smallBuffer and the shared input, runs inference only when a face is
 * found, and averages ages from recent samples near the same position and scale; createMessage
 * then publishes score, label and bounds. After a frame with no face, or after resetState, score
 * and label are -1.
 */
package app.model;

import android.content.res.AssetFileDescriptor;
import android.graphics.RectF;
import android.os.Message;

import org.tensorflow.lite.Interpreter;

import com.fenriro.FenriroApplication;

import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Reads the face result that the native step writes into the small buffer, runs the TensorFlow Lite
 * model on the shared input buffer, and smooths the model output over recent frames.
 */
public class GenderAgeTech extends FrxTech {
    /**
     * Counted samples needed before an age is reported: 30 on high-performance devices, else 10.
     */
    private int minHits;
    /**
     * Most samples kept in history: 60 on high-performance devices, else 40.
     */
    private int windowSize;
    private int score;
    private int label;
    private AgeGenderPanel stage;
    private final float[][] genderOut = new float[1][3];
    private final float[][] ageOut = new float[1][1];
    private final float[][] confidence = new float[1][1];
    private final float[][] ageWeightOut = new float[1][1];
    private final float[][] mask = new float[1][101];
    private final float[][] keypoints = new float[1][9];
    /**
     * Maps each output tensor index to the array that receives it; the gender output has three
     * values.
     */
    private final Map<Integer, Object> outputBuffers = new LinkedHashMap<>();
    /**
     * The model's one input is inputBuffer, the same memory the native call writes through
     * inputFloats.
     */
    private final Object[] inputs = new Object[]{inputBuffer};
    private Interpreter interpreter;
    private final RectF bounds = new RectF();
    private final LinkedList<Sample> history = new LinkedList<>();

    /**
     * One found frame's face x, y and scale with the model's age value and age weight.
     */
    static final class Sample {
        float x;
        float y;
        float scale;
        float value;
        float weight;

        private Sample(float x, float y, float scale, float value, float weight) {
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.value = value;
            this.weight = weight;
        }
    }

    public GenderAgeTech() {
        super(4, new TechState(0, 1.0f, 0));
        this.minHits = FenriroApplication.isHighPerformance() ? 30 : 10;
        this.windowSize = FenriroApplication.isHighPerformance() ? 60 : 40;
        try {
            outputBuffers.put(0, genderOut);
            outputBuffers.put(1, ageOut);
            outputBuffers.put(2, confidence);
            outputBuffers.put(3, ageWeightOut);
            outputBuffers.put(4, mask);
            outputBuffers.put(5, keypoints);
            // The asset is memory-mapped read-only over its own offset and length inside the
            // package file descriptor. The mapping stays valid once the channel and the descriptor
            // are closed.
            try (AssetFileDescriptor assets = AppContext.appContext.getAssets().openFd("zbagFgsHLS.nc");
                 FileChannel channel2 = new FileInputStream(assets.getFileDescriptor()).getChannel()) {
                interpreter = new Interpreter(channel2.map(FileChannel.MapMode.READ_ONLY, assets.getStartOffset(), assets.getDeclaredLength()).asReadOnlyBuffer());
            }
        } catch (Exception ex) {
            // If any step fails the interpreter stays null, and getState skips inference while
            // still reading the output arrays.
            ex.printStackTrace();
        }
    }

    /**
     * Scans once and moves maxIdx only on a strictly greater value, so ties keep the earlier index
     * and 0 is returned when no value beats the starting value.
     */
    private static int argMax(final float[] array) {
        int maxIdx = 0;
        float maxVal = Float.MIN_VALUE;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > maxVal) {
                maxVal = array[i];
                maxIdx = i;
            }
        }
        return maxIdx;
    }

    @Override
    public final TechState getState(final CameraFrame frame) {
        final TechState state = super.getState(frame);
        final ByteBuffer small = frame.smallBuffer;
        // Layout after the native step: found flag, then x, y and scale as floats, then left, top,
        // right and bottom as ints.
        final boolean found = small.getInt() == 1;
        final float x = small.getFloat();
        final float y = small.getFloat();
        final float s = small.getFloat();
        final int left = small.getInt();
        final int top = small.getInt();
        final int right = small.getInt();
        final int bottom = small.getInt();
        bounds.set(left, top, right, bottom);
        ((Buffer) small).rewind();
        ((Buffer) inputFloats).rewind();
        if (!found) {
            // Losing the face drops the history, so smoothing restarts from the next found frame.
            history.clear();
            score = -1;
            label = -1;
        } else {
            final Interpreter interpreter = this.interpreter;
            if (interpreter != null) {
                // A closed interpreter has no wrapper; this throws a clear error instead of
                // failing on null.
                if (interpreter.wrapper == null) {
                    throw new IllegalStateException("Internal error: The Interpreter has already been closed.");
                }
                interpreter.wrapper.run(inputs, outputBuffers);
            }
            float val = ageOut[0][0];
            float alpha = ageWeightOut[0][0];
            // smooth
            history.add(new Sample(x, y, s, val, alpha));
            // The oldest sample drops out once the window is exceeded, so at most windowSize
            // samples remain.
            if (history.size() > windowSize) {
                history.removeFirst();
            }
            int count = 0;
            double sum = 0;
            double curWeight = 0;
            // A sample counts only if its x, y and scale are each within 5 of the current frame.
            // Each counted sample adds its value weighted by its age weight output.
            for (Sample s1 : history) {
                if (Math.abs(x - s1.x) < 5 && Math.abs(y - s1.y) < 5 && Math.abs(s - s1.scale) < 5) {
                    sum += s1.value * s1.weight;
                    curWeight += s1.weight;
                    count++;
                }
            }
            // Weighted mean of the counted ages, rounded: samples (30, weight 0.5) and (40, weight
            // 1.5) give 75 / 2 = 37.5, which becomes 38. Fewer than minHits counted samples give
            // round(-1) = -1.
            score = (int) Math.round(count >= minHits ? (sum / curWeight) : -1);
            // Gender comes from this frame's three outputs alone, without smoothing.
            label = argMax(genderOut[0]);
        }
        return state;
    }

    @Override
    public final String getTechName() {
        return "TechAge";
    }

    @Override
    public final Message createMessage(final CameraFrame frame) {
        final Message message = Message.obtain();
        // arg1 holds the smoothed age and arg2 the gender index. obj is the shared bounds
        // rect, which the next frame overwrites.
        message.what = 1004;
        message.arg1 = score;
        message.arg2 = label;
        message.obj = bounds;
        return message;
    }

    @Override
    protected final void resetState() {
        // Besides clearing native data, it marks the results as absent and puts the float view's
        // position back to zero.
        super.resetState();
        score = -1;
        label = -1;
        ((Buffer) inputFloats).rewind();
    }

    @Override
    public final TechUi getUiState() {
        // Each call builds a new panel; stage keeps only the latest one.
        stage = new AgeGenderPanel();
        return stage;
    }
}
