/*
 * Crops one rotated region out of the camera frame at the position the native step (tech id 6)
 * reports, runs LipsUNetModel on the 128×128 crop, and returns the region's bounds in the shared
 * config. start must run first: it loads the native part, builds the network, crop program and
 * framebuffer, and sets config.slot from the network's output offset. When statsPanel is set,
 * getState also times each inference for a fixed period and shows the average.
 */
package app.model;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LipsTech extends FrxTech {
    private final int[] frameIds = new int[2];
    private final int[] outputTextures = new int[2];
    private final List<Releasable> passes = new ArrayList<>();
    private final float[] matrix = new float[16];
    private ModelSpec net;
    private FrameBuffer frame;
    private CropProgram filter;
    private TechUi statsPanel;

    public LipsTech() {
        super(6, new TechState(11, 0, false, null, null));
    }

    @Override
    public final TechState getState(final CameraFrame frame) {
        // The camera Y and UV textures are the crop's sources; later in this method the same array
        // carries the crop texture into the network.
        this.frameIds[0] = frame.getYTextureId();
        this.frameIds[1] = frame.getUVTextureId();
        final TechState state = super.getState(frame);
        final ByteBuffer small = frame.smallBuffer;
        // Layout: found flag, then x, y, size and angle as floats.
        final boolean found = small.getInt() == 1;
        final float x = small.getFloat();
        final float y = small.getFloat();
        final float size = small.getFloat();
        final float angle = small.getFloat();
        ((Buffer) small).rewind();
        // config is returned and changed in place, so bounds left over from the last found frame
        // must be cleared here.
        if (net == null || !found) {
            state.enabled = false;
            state.startRect = null;
            state.endRect = null;
            return state;
        }
        final float rel = 0.75f;
        final float ary = size * rel;
        final float cy = 640.0f - y;
        final float cx = 480.0f - x;
        // Unlike in DualNetTech, x is mirrored here as 480 - x. For x=100, y=200, size=40: ary=30,
        // rect is about (0.417, 0.281, 0.75, 0.469) and tex is about (0.266, 0.292, 0.359, 0.125).
        final RectF rect = new RectF(
            ((cx - size) / 480.0f) * 2 - 1,
            ((cy - ary) / 640.0f) * 2 - 1,
            ((cx + size) / 480.0f) * 2 - 1,
            ((cy + ary) / 640.0f) * 2 - 1);

        final RectF tex = new RectF(
            ((y - ary) / 640.0f),
            ((x + size) / 480.0f),
            ((y + ary) / 640.0f),
            ((x - size) / 480.0f));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frame.framebufferId);
        // The viewport matches the 128×128 framebuffer made in start.
        GLES20.glViewport(0, 0, 128, 128);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        this.filter.draw(tex, this.frameIds[0], this.frameIds[1], frame.getMaskMatrix(), angle);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        this.frameIds[0] = this.frame.textureId;
        // The network takes one input texture here, so the second slot is zeroed.
        this.frameIds[1] = 0;
        final CameraParams params = frame.obtainRenderTarget(net.getWidth(), net.getHeight());
        this.outputTextures[0] = params.textureId;
        final long t1 = SystemClock.elapsedRealtime();
        net.bind(this.matrix, this.frameIds, this.outputTextures);
        // Waiting for the GPU inside the timed span makes elapsed include the inference itself.
        GLES20.glFinish();
        final long t2 = SystemClock.elapsedRealtime();
        if (statsPanel != null) {
            // Collects inference timings for the perf test panel
            final StatsTextPanel stats = (StatsTextPanel) statsPanel;
            final long elapsed = t2 - t1;
            final long now = SystemClock.elapsedRealtime();
            // The first timed frame only starts the clock. Frames inside TIMEOUT_MS add to the
            // totals, and after that only the texts change.
            if (stats.startTime == 0L) {
                stats.startTime = now;
                stats.ageText.setText("Running perf test for " + TimeUnit.MILLISECONDS.toSeconds(StatsTextPanel.TIMEOUT_MS) + " sec");
            } else if (now - stats.startTime <= StatsTextPanel.TIMEOUT_MS) {
                stats.frameCount += 1L;
                stats.lastTime += elapsed;
            } else {
                stats.ageText.setText("Test time = " + TimeUnit.MILLISECONDS.toSeconds(StatsTextPanel.TIMEOUT_MS) + " sec");
                if (stats.frameCount != 0L) {
                    // Integer average: 50 frames totalling 1000 ms show 20 ms.
                    stats.genderText.setText("Average time = " + stats.lastTime / stats.frameCount + " ms");
                } else {
                    stats.genderText.setText("Average time > " + TimeUnit.MILLISECONDS.toSeconds(StatsTextPanel.TIMEOUT_MS) + " sec");
                }
            }
        }
        state.startRect = new RotatedBounds(rect, angle);
        state.endRect = null;
        state.enabled = true;
        return state;
    }

    @Override
    public final void start() {
        super.start();
        GlUtils.log("NN Create Start");
        net = new LipsUNetModel();
        GlUtils.log("NN Create End");

        frame = FrameBuffer.create(128, 128);
        filter = new CropProgram();
        Matrix.setIdentityM(matrix, 0);
        // Must follow the network's creation, since the offset comes from the network.
        config.slot = net.getOutputOffset();
        passes.add(net);
        passes.add(filter);
        passes.add(frame);
    }

    @Override
    public final String getTechName() {
        return "NHW_C4_2019_02_13_Lip_128x128_v01_PrunerFine_2019_02_12__0_9767310";
    }

    @Override
    public final void stop() {
        for (Releasable pass : passes) pass.release();
        passes.clear();
    }

    @Override
    public final TechUi getUiState() {
        // Returns no panel and leaves statsPanel null, so getState skips its timing block.
        statsPanel = null;
        return statsPanel;
    }

    @Override
    public final int getLayer() {
        return 0;
    }
}
