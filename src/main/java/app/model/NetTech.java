/*
 * Base for techs that run one network on every camera frame. start builds the network from
 * createNet; getState then feeds the frame's Y and UV textures, through the frame's mask matrix,
 * into a render target sized for that network, and returns the subclass's config. Before start,
 * getState only returns the config.
 */
package app.model;

import android.opengl.GLES20;
import android.os.Message;

public abstract class NetTech implements Tech {
    /**
     * Reused each frame to pass the input and output texture ids to the network without
     * allocating.
     */
    private final int[] frameIds = new int[2];
    private final int[] outputTextures = new int[2];
    private ModelSpec net;

    @Override
    public final TechState getState(final CameraFrame frame) {
        if (this.net != null) {
            final CameraParams params = frame.obtainRenderTarget(net.getWidth(), net.getHeight());
            this.frameIds[0] = frame.getYTextureId();
            this.frameIds[1] = frame.getUVTextureId();
            this.outputTextures[0] = params.textureId;
            this.net.bind(frame.getMaskMatrix(), this.frameIds, this.outputTextures);
            // Blocks until the GPU has finished, so the output texture is complete before the
            // config is returned.
            GLES20.glFinish();
        }

        return getConfig();
    }

    public abstract TechState getConfig();

    @Override
    public final void start() {
        GlUtils.log("NN Tech Create Start");
        net = createNet();
        GlUtils.log("NN Tech Create End");
    }

    @Override
    public final Message createMessage(final CameraFrame frame) {
        return null;
    }

    /**
     * Releases the net created in start, when there is one.
     */
    @Override
    public final void stop() {
        if (net != null) {
            net.release();
        }
    }

    protected abstract ModelSpec createNet();

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public boolean needsSurface() {
        return false;
    }

    @Override
    public TechUi getUiState() {
        return null;
    }

    @Override
    public int getLayer() {
        return 2;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
