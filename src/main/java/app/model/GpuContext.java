/*
 * Holds the state that all builders share: the vendor flags, the loaded weights, the tensors
 * registered by TensorBuilder, and the ordered list of operations that builders append to.
 * Builders come from the factory methods here. Weights need to be loaded before a convolution
 * builder is created, because the factory hands over the current reference. bind and release then
 * walk the operations in the order they were added.
 */
package app.model;

import android.opengl.GLES31;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GpuContext implements Releasable, Bindable {
    /**
     * Both flags come from one vendor check and are always complements. A vendor string containing
     * ARM gives nonArmFlag 0 and armFlag 1, and any other string gives 1 and 0.
     */
    final int nonArmFlag, armFlag;
    public ShortBuffer shortWeights;
    public ByteBuffer byteWeights;

    List<Tensor> tensors = new ArrayList<>();
    public List<Operation> nodes = new ArrayList<>();

    public GpuContext() {
        // This queries the GL vendor string, so it needs a current GL context on the calling
        // thread. Upper-casing with the English locale makes the match case-insensitive regardless
        // of the device locale.
        String vendorString = GLES31.glGetString(GLES31.GL_VENDOR).toUpperCase(Locale.ENGLISH);
        nonArmFlag = (vendorString.contains("ARM")) ? 0 : 1;
        armFlag = (vendorString.contains("ARM")) ? 1 : 0;
    }

    @Override
    public void bind(float[] data, int[] offsets, int[] size) {
        // Each operation is bound in list order with the same three arrays, and its state is
        // logged before and after.
        for (int i = 0; i < nodes.size(); i++) {
            GlUtils.log(" ERROR BEFORE [" + i + "] = " + nodes.get(i).toString());
            nodes.get(i).bind(data, offsets, size);
            GlUtils.log(" ERROR AFTER [" + i + "]= " + nodes.get(i).toString());
        }
    }

    public Conv2dBuilder newConv2dBuilder() {
        // shortWeights is passed as it is now. Loading weights afterwards replaces the context
        // field but not the reference this builder already holds.
        return new Conv2dBuilder(this, shortWeights);
    }

    public boolean loadWeightsFile(String filePath) {
        shortWeights = FileUtils.loadShortsFromFile(filePath);
        // Returns false when the loader yields null, in which case shortWeights is left null.
        return shortWeights != null;
    }

    public void loadWeights(String fileName) {
        // Unlike loadWeightsFile, this method reports no result.
        shortWeights = FileUtils.loadShortsFromAsset(fileName);
    }

    @Override
    public void release() {
        // Operations are released before tensors. Both lists are then cleared, so a second call
        // has nothing left to release.
        for (Operation data : nodes) {
            data.release();
        }
        for (Tensor data : tensors) {
            data.release();
        }
        nodes.clear();
        tensors.clear();
    }

    public TensorBuilder newTensorBuilder() {
        return new TensorBuilder(this);
    }

    public PoolingBuilder newPoolingBuilder() {
        // Pool type 1 makes PoolingBuilder create a MaxPoolingLayer, so this factory only yields
        // max pooling.
        return new PoolingBuilder(this, 1);
    }

    public CameraInputBuilder newCameraInputBuilder() {
        return new CameraInputBuilder(this);
    }

    public MultiCameraInputBuilder newMultiCameraInputBuilder() {
        return new MultiCameraInputBuilder(this);
    }

    public UnPoolingBuilder newUnPoolingBuilder() {
        return new UnPoolingBuilder(this);
    }

    public SoftMaxBuilder newSoftMaxBuilder() {
        return new SoftMaxBuilder(this);
    }

    public HdrBuilder newHdrBuilder() {
        return new HdrBuilder(this);
    }
}
