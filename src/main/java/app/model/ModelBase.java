package app.model;

/**
 * A network built in its subclass's constructor on the GL thread, through graph. Binding runs
 * every node in order; release frees the nodes and tensors.
 */
public abstract class ModelBase implements ModelSpec {
    protected final GpuContext graph = new GpuContext();
    public boolean ready = true;
    protected String name;

    @Override
    public void bind(float[] matrix, int[] inputTextures, int[] outputTextures) {
        graph.bind(matrix, inputTextures, outputTextures);
    }

    @Override
    public void release() {
        graph.release();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The one mask channel that the networks give.
     */
    @Override
    public int getDepth() {
        return 1;
    }

    @Override
    public int getOutputOffset() {
        return 0;
    }
}
