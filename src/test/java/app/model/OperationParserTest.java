/*
 * Parses three text lines into one GpuContext and builds the same camera input, convolution and
 * max pooling with the builder API into another, then compares the two node lists field by field.
 * The builder path takes its tensors from the map filled on the parsed context, so operands can be
 * compared by identity. A second test checks that a line naming an undeclared tensor is refused
 * with its name and leaves the graph without nodes.
 */
package app.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A text network gives the same nodes as the same network written with the builders. */
@RunWith(RobolectricTestRunner.class)
public class OperationParserTest {
    private final Map<String, Tensor> tensors = new HashMap<>();

    @Before
    public void shadersAreReadFromTheAppAssets() {
        AppContext.appContext = RuntimeEnvironment.getApplication();
    }

    private GpuContext context() {
        GpuContext graph = new GpuContext();
        // 160 half-float slots cover weight 0..144 and bias 144..148 of the convolution.
        graph.shortWeights = ShortBuffer.allocate(160);
        return graph;
    }

    private void declare(GpuContext graph) {
        tensors.put("in", graph.newTensorBuilder().setShape(1, 4, 8, 8).build());
        tensors.put("conv", graph.newTensorBuilder().setShape(1, 4, 8, 8).build());
        tensors.put("pool", graph.newTensorBuilder().setShape(1, 4, 4, 4).build());
    }

    @Test
    public void textAndBuilderFormsGiveTheSameNodes() {
        GpuContext parsed = context();
        declare(parsed);
        new OperationParser(parsed, tensors).parse(Arrays.asList(
                "nn.cameraInputBuilder().out(in).test(\"input.float32\").build();",
                "nn.forwardBuilderConv2D().in(in).out(conv).kernel(3,3).stride(1,1).padding(1,1,1,1)"
                        + ".activation(Activation.RELU).weight(0,144).bias(144,4).test(\"conv.float32\").build();",
                "nn.forwardBuilderMaxPooling2D().in(conv).out(pool).kernel(2,2).stride(2,2).padding(0,0,0,0).build();"));

        GpuContext built = context();
        // No declare call here: the builders reuse the tensors made on the parsed context.
        CameraInputBuilder input = built.newCameraInputBuilder().addOutputTensor(tensors.get("in"));
        // The test file name goes in the builder's name field, matching .test(...) in the text
        // line.
        input.name = "input.float32";
        input.build();
        Conv2dBuilder conv = built.newConv2dBuilder().appendOutput(tensors.get("conv")).setKernelSize(3, 3)
                .setPaddingValues(1, 1, 1, 1).setStrideSize(1, 1).setWeightSizes(0, 144).setBiasSizes(144, 4);
        conv.input = tensors.get("in");
        conv.activation = 1;
        conv.name = "conv.float32";
        conv.build();
        PoolingBuilder pool = built.newPoolingBuilder().addOutputTensor(tensors.get("pool"))
                .setKernelSize(2, 2).setPaddingSize(0, 0, 0, 0).setStrideSize(2, 2);
        pool.input = tensors.get("conv");
        pool.build();

        assertNodesEqual(built.nodes, parsed.nodes);
        // The Conv2D line with only half-float weights and no alpha gives a ConvOperation.
        assertEquals(ConvOperation.class, parsed.nodes.get(1).operation.getClass());
    }

    /**
     * Compares class, operation type, test file, inputs, operand identity, kernel, strides,
     * padding, mode and four weight parameters; activation and shader body are not compared.
     */
    private static void assertNodesEqual(List<Operation> expected, List<Operation> actual) {
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++) {
            BaseOperation e = (BaseOperation) expected.get(i).operation;
            BaseOperation a = (BaseOperation) actual.get(i).operation;
            assertEquals(e.getClass(), a.getClass());
            assertEquals(expected.get(i).operationType, actual.get(i).operationType);
            assertEquals(expected.get(i).testFileName, actual.get(i).testFileName);
            assertEquals(e.params.inputs, a.params.inputs);
            // Same object, not equal values, which holds only because both contexts share the
            // tensors.
            assertSame(e.getOperand(), a.getOperand());
            assertArrayEquals(e.params.kernelSize, a.params.kernelSize);
            assertArrayEquals(e.params.strides, a.params.strides);
            assertArrayEquals(e.params.padding, a.params.padding);
            assertEquals(e.params.mode, a.params.mode);
            for (String name : new String[]{"WEIGHT_OFFSET", "WEIGHT_SIZE", "BIAS_OFFSET", "BIAS_SIZE"}) {
                // The parameter name is the failure message, so a mismatch says which one differs.
                assertEquals(name, e.params.getParam(name), a.params.getParam(name));
            }
        }
    }

    @Test
    public void anUndeclaredOperandIsRefused() {
        GpuContext graph = context();
        declare(graph);
        // The ReLU line writes to an operand absent from the map; parsing throws with that name in
        // the message.
        RuntimeException error = assertThrows(RuntimeException.class, () -> new OperationParser(graph, tensors)
                .parse(Arrays.asList("nn.forwardBuilderReLU().in(conv).out(missing).build();")));
        assertEquals("Unknown operand missing", error.getMessage());
        // The refused line leaves no partial node behind.
        assertEquals(0, graph.nodes.size());
    }
}
