/*
 * Parses text lines through OperationParser into a GpuContext whose GLES20 and GLES30 calls go to
 * two Robolectric shadows that report an ARM vendor. The shadows share state: ArmGpu keeps the set
 * of generated, undeleted buffer ids and the last buffer bound per target, while ArmGpu30 writes
 * indexed binds into that same map and records which buffers a copy reads and writes. Each test
 * starts from two 1x4x8x8 tensors and an empty live set, parses one or two operations, then checks
 * the shader body, the copied pair, output verification or release.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;
import android.opengl.GLES30;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import gpu.ShadowGpuGLES20;
import gpu.ShadowGpuGLES30;

/** Layers of a text network on an ARM GPU: the shader body, the copy, the check and the release. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NetworkLayersTest.ArmGpu.class, NetworkLayersTest.ArmGpu30.class})
public class NetworkLayersTest {

    /** The GPU stand-in, reporting an ARM vendor and noting live buffers and generic bindings. */
    @Implements(GLES20.class)
    public static class ArmGpu extends ShadowGpuGLES20 {
        /**
         * Ids generated and not yet deleted; release is judged by this set ending empty.
         */
        static final Set<Integer> live = new HashSet<>();
        /**
         * Last buffer per target; a later bind to the same target replaces it, and the copy shadow
         * reads from here.
         */
        static final Map<Integer, Integer> bound = new HashMap<>();

        @Implementation
        protected static String glGetString(int name) {
            return "ARM";
        }

        @Implementation
        protected static void glGenBuffers(int n, int[] buffers, int offset) {
            // Lets the base shadow write the n ids from offset first, then records each of them.
            ShadowGpuGLES20.glGenBuffers(n, buffers, offset);
            for (int i = 0; i < n; i++) {
                live.add(buffers[offset + i]);
            }
        }

        @Implementation
        protected static void glDeleteBuffers(int n, int[] buffers, int offset) {
            for (int i = 0; i < n; i++) {
                live.remove(buffers[offset + i]);
            }
        }

        @Implementation
        protected static void glBindBuffer(int target, int buffer) {
            bound.put(target, buffer);
        }
    }

    /** Indexed binds also set the generic binding; a copy notes the buffers bound to its targets. */
    @Implements(GLES30.class)
    public static class ArmGpu30 extends ShadowGpuGLES30 {
        /**
         * Read and write buffer ids of the latest copy, null until one runs.
         */
        static int[] copied;

        @Implementation
        protected static void glBindBufferBase(int target, int index, int buffer) {
            // Base and index are ignored; only the generic binding of the target is updated.
            ArmGpu.bound.put(target, buffer);
        }

        @Implementation
        protected static void glBindBufferRange(int target, int index, int buffer, int offset, int size) {
            ArmGpu.bound.put(target, buffer);
        }

        @Implementation
        protected static void glCopyBufferSubData(int readTarget, int writeTarget, int readOffset, int writeOffset, int size) {
            // Resolves both targets at copy time, so the result depends on the binds issued just
            // before the copy.
            copied = new int[]{ArmGpu.bound.get(readTarget), ArmGpu.bound.get(writeTarget)};
        }
    }

    private final Map<String, Tensor> tensors = new HashMap<>();
    private GpuContext graph;

    @Before
    public void armContextWithTwoTensors() {
        AppContext.appContext = RuntimeEnvironment.getApplication();
        graph = new GpuContext();
        // 160 half-float slots cover every range the tests parse, up to 152 for weight, bias and
        // alpha.
        graph.shortWeights = ShortBuffer.allocate(160);
        tensors.put("in", graph.newTensorBuilder().setShape(1, 4, 8, 8).build());
        tensors.put("conv", graph.newTensorBuilder().setShape(1, 4, 8, 8).build());
        // Cleared after the two tensors are built, so the live set counts only buffers generated
        // while the operations are parsed and run.
        ArmGpu.live.clear();
    }

    private void parse(String line) {
        new OperationParser(graph, tensors).parse(Collections.singletonList(line));
    }

    @Test
    public void aTernaryKernelOneHighThreeWideReadsOneRowOfTaps() {
        // Output 0, input channel 0, third tap of the row.
        graph.shortWeights.put(8, (short) 0x3C00);
        // weight(0,48) is 4 outputs by 3 taps by 4 input channels; bias(48,4) gives one value per
        // output channel.
        parse("nn.forwardBuilderTernaryConv2D().in(in).out(conv).kernel(1,3).stride(1,1).padding(0,0,1,1)"
                + ".weight(0,48).bias(48,4).build();");
        // The generated shader source is held in params.name of the first node.
        String body = ((BaseOperation) graph.nodes.get(0).operation).params.name;
        assertTrue(body.contains("READ_INPUT_VEC4(value020, ivec3(colX + 2, rowY + 0, 0));"));
        // The 1.0 weight at input channel 0 shows as a plain add of lane 0 of the third-tap value.
        assertTrue(body.contains("localResult += value020[0];"));
    }

    @Test
    public void aBufferCopyReadsTheInputAndWritesTheOutput() {
        parse("nn.forwardBuilderMemoryCopyGLCommands().in(in).out(conv).build();");
        // Running the node issues the buffer copy, which the shadow resolves through the binds
        // made before it.
        graph.bind(null, null, null);
        assertArrayEquals(new int[]{tensors.get("in").getBufferId(), tensors.get("conv").getBufferId()},
                ArmGpu30.copied);
    }

    @Test
    public void verifyingAnOutputThatDiffersFails() {
        parse("nn.forwardBuilderReLU().in(in).out(conv).build();");
        Operation relu = graph.nodes.get(0);
        // The stand-in reads every buffer back as zeros.
        relu.verifyOutput(new float[256]);
        // 256 values, one per element of a 1x4x8x8 tensor.
        float[] ones = new float[256];
        Arrays.fill(ones, 1f);
        // Ones differ from the zeros read back, so verifyOutput throws.
        assertThrows(RuntimeException.class, () -> relu.verifyOutput(ones));
    }

    @Test
    public void releasedConvolutionsDeleteEveryBufferTheyMade() {
        graph.byteWeights = ByteBuffer.allocateDirect(320);
        parse("nn.forwardBuilderTernaryConv2D().in(in).out(conv).kernel(3,3).stride(1,1).padding(1,1,1,1)"
                + ".weight(0,144).bias(144,4).alpha(148,4).build();");
        parse("nn.forwardBuilderConv2D().in(in).out(conv).kernel(3,3).stride(1,1).padding(1,1,1,1)"
                + ".weight(0,144).bias(144,4).alpha(148,4).build();");
        // The same Conv2D text that gives a ConvOperation in OperationParserTest gives a
        // QuantizedConvOperation here, where alpha is set and byte weights exist.
        assertEquals(QuantizedConvOperation.class, graph.nodes.get(1).operation.getClass());
        graph.release();
        // Release must have deleted every buffer the two convolutions generated after setup.
        assertEquals(Collections.emptySet(), ArmGpu.live);
    }
}
