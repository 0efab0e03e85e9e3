/*
 * Crops two rotated regions out of the camera frame at positions the native step reports, then
 * runs one two-input network on both crops. start builds the network, a CropProgram and two 96×96
 * framebuffers and records them in passes; stop releases them. getState needs start to have run:
 * with no network, it reads only the found flag and returns the shared config. Subclasses supply
 * the network and the name.
 */
package app.model;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public abstract class DualNetTech extends FrxTech {
    /**
     * Reused every frame to hand the two crop textures and the two output textures to the network.
     */
    private final int[] frameIds = new int[2];
    private final int[] outputTextures = new int[2];
    private final float scale;
    /**
     * Everything start creates, in creation order, so stop can release it all and clear the list
     * for the next start.
     */
    private final List<Releasable> passes = new ArrayList<>();
    private final float[] matrix = new float[16];
    private ModelSpec net;
    private final int size;
    private FrameBuffer frameA;
    private FrameBuffer frameB;
    private CropProgram filter;
    private ImagePanel panel = new ImagePanel();
    private boolean ready = true;

    DualNetTech() {
        super(7, new TechState(12, 1, false, null, null));
        size = 96;
        scale = 1;
    }

    /**
     * Reads x, y, size and angle for one region from the buffer's current position, so successive
     * calls consume successive records. rect is in clip space over a 480×640 frame with y flipped;
     * tex samples the camera with its axes swapped. For x=240, y=320, size=48: ary=36, rect is
     * (-0.2, -0.1125, 0.2, 0.1125) and tex is (0.44375, 0.6, 0.55625, 0.4).
     */
    private RotatedBounds renderEye(final FrameBuffer frame, final ByteBuffer buffer, final CameraFrame cameraFrame) {
        final float x = buffer.getFloat();
        final float y = buffer.getFloat();
        final float size = buffer.getFloat() * scale;
        final float rel = 0.75f;
        final float angle = buffer.getFloat();
        final float ary = size * rel;
        final float cy = 640.0f - y;
        final float cx = 480.0f - x;
        final RectF rect = new RectF(
            ((x - size) / 480.0f)* 2 - 1,
            ((cy - ary) / 640.0f)* 2 - 1,
            ((x + size) / 480.0f)* 2 - 1,
            ((cy + ary) / 640.0f)* 2 - 1);

        final RectF tex = new RectF(
            ((y - ary) / 640.0f),
            ((cx + size) / 480.0f),
            ((y + ary) / 640.0f),
            ((cx - size) / 480.0f));
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frame.framebufferId);
        // The viewport uses the field size (96), not the local size read from the buffer.
        GLES20.glViewport(0, 0, this.size, this.size);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        filter.draw(tex, cameraFrame.getYTextureId(), cameraFrame.getUVTextureId(), cameraFrame.getMaskMatrix(), angle);
        return new RotatedBounds(rect, angle);
    }

    @Override
    public final TechState getState(final CameraFrame frame) {
        final int yTexture = frame.getYTextureId();
        final int uvTexture = frame.getUVTextureId();
        final TechState state = super.getState(frame);
        final ByteBuffer small = frame.smallBuffer;
        // The first int is 1 when the native step found the target; the two regions' records
        // follow it.
        final boolean found = small.getInt() == 1;
        if (net != null && found) {
            final CameraParams params = frame.obtainRenderTarget(net.getWidth(), net.getHeight());
            final int outputTexture = params.textureId;
            final int secondOutputTexture = params.getSecondaryTextureId();
            // Order matters: the first record is drawn into frameA, the second into frameB.
            final RotatedBounds rect1 = this.renderEye(frameA, small, frame);
            final RotatedBounds rect2 = this.renderEye(frameB, small, frame);
            // Back to the default framebuffer before the network draws into its own targets.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            this.frameIds[0] = frameA.textureId;
            this.frameIds[1] = frameB.textureId;
            this.outputTextures[0] = outputTexture;
            this.outputTextures[1] = secondOutputTexture;
            net.bind(matrix, frameIds, outputTextures);
            // Blocks until the GPU finishes, so the outputs are complete when the state is
            // returned.
            GLES20.glFinish();
            ((Buffer) small).rewind();
            // A new state carrying both regions' bounds is returned for this frame only; config
            // itself is left unchanged.
            return new TechState(12, 1, true, rect1, rect2);
        }
        ((Buffer) small).rewind();
        return state;
    }

    @Override
    public final void start() {
        super.start();
        GlUtils.log("NN Create Start");
        net = createNet();
        GlUtils.log("NN Create End");

        frameA = FrameBuffer.create(this.size, this.size);
        frameB = FrameBuffer.create(this.size, this.size);
        filter = new CropProgram();
        Matrix.setIdentityM(matrix, 0);

        passes.add(net);
        passes.add(this.filter);
        passes.add(frameA);
        passes.add(frameB);
    }

    @Override
    public final void stop() {
        for (Releasable pass : passes) pass.release();
        passes.clear();
    }

    @Override
    public final TechUi getUiState() {
        return panel;
    }

    @Override
    public final int getLayer() {
        return 0;
    }

    protected abstract ModelSpec createNet();
}
