/*
 * Holds one layer's configuration: its input and output tensors, the kernel, stride and padding
 * arrays, and named integer constants such as buffer offsets, all assembled through Builder. The
 * getters derive sizes from the first input tensor and the first output tensor only. The
 * constructor copies the constants map but keeps the builder's own lists and kernel, stride and
 * padding arrays, so later changes to those through the builder show through. It rejects more than
 * two inputs or more than four outputs.
 */
package app.model;

import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LayerParams {
    /**
     * Named integer constants, such as WEIGHT_OFFSET and BIAS_SIZE, read by the convolution
     * operations.
     */
    private final Map<String, Integer> constants;
    public final List<Tensor> outputs; //4
    public final List<Tensor> inputs; //2
    public final int[] kernelSize; //{height, width}
    public final int[] strides; //{height, width}
    public final int[] padding; //{begin_h, end_h, begin_w, end_w}
    public String name;
    final int[] dilation;
    final int groupCount;
    private final ShortBuffer weightsBuffer;
    private final Float alpha;
    final int mode;
    private final int[] scale;

    private LayerParams(Builder builder) {
        // dilation and scale are new arrays filled element by element, so unlike kernelSize they
        // do not follow later builder changes.
        dilation = new int[]{1, 1};
        scale = new int[]{1, 1};
        outputs = builder.outputs;
        inputs = builder.inputs;
        groupCount = builder.groupCount;
        kernelSize = builder.kernelSize;
        strides = builder.strides;
        padding = builder.padding;
        alpha = builder.alpha;
        weightsBuffer = builder.weightsBuffer;
        mode = builder.mode;
        dilation[0] = builder.dilation[0];
        dilation[1] = builder.dilation[1];
        scale[0] = builder.scale[0];
        scale[1] = builder.scale[1];
        // Copied, so setExtra calls after build() do not change these constants.
        constants = new HashMap<>(builder.params);
        // The checks run at build(), e.g. a third non-null addInput call makes build() throw here.
        if (inputs.size() > 2) {
            throw new RuntimeException("Wrong IN Operand Count");
        }
        if (outputs.size() > 4) {
            throw new RuntimeException("Wrong OUT Operand Count");
        }
    }

    /**
     * Absent names return 0, so a missing constant cannot be told apart from one explicitly set to
     * 0.
     */
    public final int getParam(String name) {
        Integer value = constants.get(name);
        if (value != null) {
            return value;
        } else {
            return 0;
        }
    }

    /**
     * This and the getters below read index 0. An empty list, possible because addInput skips
     * null, throws IndexOutOfBoundsException.
     */
    public final Tensor getOutput() {
        return outputs.get(0);
    }

    public final int getInputWidth() {
        return inputs.get(0).getWidth();
    }

    public final int getInputHeight() {
        return inputs.get(0).getHeight();
    }

    /**
     * Uses getFloatSize, while getInputDepth uses getChannels; the convolution operations rely on
     * both.
     */
    public final int getInputChannels() {
        return inputs.get(0).getFloatSize();
    }

    public final int getOutputWidth() {
        return outputs.get(0).getWidth();
    }

    public final int getOutputChannels() {
        return outputs.get(0).getChannels();
    }

    public final int getOutputHeight() {
        return outputs.get(0).getHeight();
    }

    public final int getInputPlane() {
        return inputs.get(0).getWidth() * inputs.get(0).getHeight();
    }

    public final int getOutputPlane() {
        return outputs.get(0).getWidth() * outputs.get(0).getHeight();
    }

    /**
     * Returns the unpadded input width; callers such as ConvOperation add padding themselves.
     */
    public final int getPaddedWidth() {
        return inputs.get(0).getWidth();
    }

    public final int getPaddedHeight() {
        return inputs.get(0).getHeight();
    }

    public final int getInputDepth() {
        return inputs.get(0).getChannels();
    }

    /**
     * For a kernel set as (3, 5) this gives 15. It throws NullPointerException if setKernelSize
     * was never called.
     */
    public final int getKernelPlane() {
        return kernelSize[1] * kernelSize[0];
    }

    /**
     * Fields are left open to the package. kernelSize, strides and padding stay null until their
     * setters run.
     */
    public static final class Builder {
        final int[] dilation = {1, 1};
        public final List<Tensor> outputs;
        public final List<Tensor> inputs;
        final Map<String, Integer> params;
        final int[] scale = {1, 1};
        int[] kernelSize;
        int[] strides;
        int[] padding;
        Float alpha;
        public ShortBuffer weightsBuffer;
        public int groupCount;
        public int mode;

        public Builder() {
            this.outputs = new ArrayList<>();
            this.inputs = new ArrayList<>();
            this.params = new HashMap<>();
            this.groupCount = 0;
        }

        public final Builder setKernelSize(int height, int width) {
            kernelSize = new int[]{height, width};
            return this;
        }

        public final Builder setStrides(int height, int width) {
            strides = new int[]{height, width};
            return this;
        }

        public final Builder setPadding(int top, int bottom, int left, int right) {
            padding = new int[]{top, bottom, left, right};
            return this;
        }

        /**
         * Writes into the existing array rather than replacing it.
         */
        public final Builder setDilation(int height, int width) {
            dilation[0] = height;
            dilation[1] = width;
            return this;
        }

        /**
         * Skipping null lets callers pass an absent optional second operand directly.
         */
        public final Builder addInput(Tensor input) {
            if (input != null) {
                inputs.add(input);
            }
            return this;
        }

        public final Builder setExtra(String name, int value) {
            params.put(name, value);
            return this;
        }

        /**
         * Appends, so repeated calls accumulate until the four-output limit checked in build().
         */
        public final Builder addOutputs(List<Tensor> outputs) {
            this.outputs.addAll(outputs);
            return this;
        }

        /**
         * Each call returns a new LayerParams with its own copy of the constants. The tensor lists
         * and kernel, stride and padding arrays are still shared with this builder.
         */
        public final LayerParams build() {
            return new LayerParams(this);
        }
    }
}
