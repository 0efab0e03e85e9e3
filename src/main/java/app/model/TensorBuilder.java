package app.model;

/**
 * Builds a constant tensor, a view over an existing tensor, or a new tensor. setConstant takes
 * precedence over setSource. Tensors it allocates are registered with the context and freed by
 * release().
 */
public final class TensorBuilder {
    private final GpuContext context;
    private int size;
    private int batch;
    private int height;
    private boolean constant;
    private int depth;
    private int width;
    private Tensor weightSource;
    private Tensor source;
    private int weightOffset;
    private int sourceOffset;

    TensorBuilder(GpuContext context) {
        this.context = context;
    }

    public Tensor build() {
        Tensor tensor;
        // On ARM (nonArmFlag 0), the constant holds size values. Elsewhere it is a single R32f
        // element and size is ignored.
        if (constant) {
            if (context.nonArmFlag == 0) {
                tensor = new Tensor4dBlob(new int[]{1, 1, 1, size}, 2);
            } else {
                tensor = OperandTexture.createR32f(new int[]{1, 1, 1, 1});
            }
            context.tensors.add(tensor);
            return tensor;
        }
        // Shape order is {batch, depth, height, width}, so shape[1] is the depth.
        if (source != null) {
            int[] shape = new int[]{batch, depth, height, width};
            // Views onto an existing tensor are not registered with the context
            if (context.nonArmFlag == 0) {
                // The scale is 4 when depth is 1 and 2 otherwise. For example, offset 3 with
                // size 8 gives 12 and 32 at depth 1, but 6 and 16 at depth 16.
                return new OperandBufferRange((Tensor4dBlob) source,
                        shape,
                        sourceOffset * (depth == 1 ? 4 : 2),
                        size * (depth == 1 ? 4 : 2),
                        (depth == 1 ? 4 : 2));
            }
            // On other GPUs a source is not wrapped. A weight source gives an OperandTextureView, and
            // without one a new tensor is allocated.
            if (weightSource != null) {
                return new OperandTextureView((OperandTexture) weightSource, shape, weightOffset);
            }

            // Only a depth of exactly 1 picks R32f here. The path without a source uses depth
            // below 4 instead.
            if (shape[1] == 1) {
                tensor = OperandTexture.createR32f(shape);
            } else {
                tensor = OperandTexture.createRgba16f(shape);
            }
            context.tensors.add(tensor);
            return tensor;
        } else {
            int[] shape = new int[]{batch, depth, height, width};
            // Depths 1 to 3 use a factor of 4 on ARM and R32f elsewhere. Deeper tensors use 2 or
            // Rgba16f.
            if (context.nonArmFlag == 0) {
                if (shape[1] < 4) {
                    tensor = new Tensor4dBlob(shape, 4);
                } else {
                    tensor = new Tensor4dBlob(shape, 2);
                }
            } else {
                if (shape[1] < 4) {
                    tensor = OperandTexture.createR32f(shape);
                } else {
                    tensor = OperandTexture.createRgba16f(shape);
                }
            }
            context.tensors.add(tensor);
            return tensor;
        }
    }

    public TensorBuilder setConstant(int size) {
        constant = true;
        this.size = size;
        return this;
    }

    public TensorBuilder setShape(int batch, int depth, int height, int width) {
        this.height = height;
        this.width = width;
        this.depth = depth;
        this.batch = batch;
        return this;
    }

    public TensorBuilder setWeightSource(Tensor source, int offset) {
        this.weightSource = source;
        this.weightOffset = offset;
        return this;
    }

    /**
     * The offset and size are scaled only on the ARM path in build().
     */
    public TensorBuilder setSource(Tensor source, int offset, int size) {
        this.source = source;
        this.sourceOffset = offset;
        this.size = size;
        return this;
    }
}
