/*
 * Turns text instructions into layer builders on a GPU context. Each source line is a chained call
 * of the form nn.name(...).arg(...)...build(); whose second segment picks the builder type and
 * whose later segments set that builder's operands and parameters. Tensor names are resolved
 * against the map given to the constructor, so every tensor a line refers to has to be registered
 * there before parse runs. Lines are handled in list order, and each line's builder is built when
 * its final segment is reached.
 */
package app.model;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public final class OperationParser {
    /**
     * Context that creates most builders and supplies shortWeights to the ternary and depthwise
     * convolution builders.
     */
    private final GpuContext graph;
    /**
     * Name-to-tensor map passed to OperandParser whenever an instruction names a tensor.
     */
    private final Map<String, Tensor> tensors;

    /**
     * Builder for the line being parsed; it is replaced at the start of every line, so no builder
     * state carries over between instructions.
     */
    private LayerBuilder currentOp;

    public OperationParser(GpuContext graph, Map<String, Tensor> tensors) {
        this.graph = graph; this.tensors = tensors;
    }

    /**
     * Throws RuntimeException at the first malformed line; builders from earlier lines have
     * already been built by then.
     */
    public final void parse(List<String> source) {
        String elem;
        int argIndex, opType;
        // Internal codes that link the name switch to the construction switch; they only need to
        // be distinct from each other and from -1, which marks an unknown name.
        final int OPERATION_HDR_TYPE = 10;
        final int OPERATION_CAMERA_INPUT_TYPE = 4;
        final int OPERATION_CONV_TYPE = 0;
        final int OPERATION_DEPTHWISE_CONV_TYPE = 1;
        final int OPERATION_TERNARY_CONV_TYPE = 2;
        final int OPERATION_RELU_TYPE = 3;
        final int OPERATION_MAX_POOL_TYPE = 5;
        final int OPERATION_AVERAGE_POOL_TYPE = 6;
        final int OPERATION_DIRECT_INPUT_TYPE = 7;
        final int OPERATION_UPSAMPLING_TYPE = 8;
        final int OPERATION_SOFTMAX_TYPE = 9;
        final int OPERATION_MEMCPY_TYPE = 12;
        final int OPERATION_MEMCPY_GL_TYPE = 11;
        final int OPERATION_TERNARY_ADD_TYPE = 13;
        final int OPERATION_TERNARY_MUL_TYPE = 14;
        final int OPERATION_TERNARY_DIV_TYPE = 15;

        for (int i = 0; i < source.size(); ++i) {
            elem = source.get(i);
            // Protects a dot that belongs inside an argument: after the swap, a name ending in
            // .float32 stays in one segment when the line is split on dots, and the test
            // instruction turns @ back into a dot.
            if (elem.contains(".float32")) {
                elem = elem.replace(".float32", "@float32");
            }
            // Same protection for enum references, so Activation.RELU survives the split as
            // Activation@RELU for the activation instruction.
            if (elem.contains("Activation.")) {
                elem = elem.replace("Activation.", "Activation@");
            }

            // Splitting on every dot means any other dot inside an argument, such as one in a
            // decimal number, cuts that argument into separate segments.
            String[] array = elem.split("\\.");
            // Stays -1 only when the builder name matches none of the cases below.
            opType = -1;

            // The two checks together guarantee at least two segments, so array[1] below exists;
            // the index shown in the message is zero-based.
            if (!array[0].equals("nn"))
                throw new RuntimeException("Operation instruction \u2116" + i + " doesn't have nn");
            if (!array[array.length - 1].equals("build();"))
                throw new RuntimeException("Operation instruction \u2116" + i + " does not have build() call");

            String firstarr = array[1];
            // The builder name is the text before the first parenthesis, e.g.
            // forwardBuilderConv2D() gives forwardBuilderConv2D; a segment with no parenthesis
            // makes substring throw.
            String operation = firstarr.substring(0, firstarr.indexOf("("));

            switch (operation) {
                case "cameraInputBuilder":
                    opType = OPERATION_CAMERA_INPUT_TYPE;
                    break;
                case "forwardBuilderConv2D":
                    opType = OPERATION_CONV_TYPE;
                    break;
                case "forwardBuilderDepthwiseConv2D":
                    opType = OPERATION_DEPTHWISE_CONV_TYPE;
                    break;
                case "forwardBuilderReLU":
                    opType = OPERATION_RELU_TYPE;
                    break;
                case "forwardBuilderMaxPooling2D":
                    opType = OPERATION_MAX_POOL_TYPE;
                    break;
                case "forwardBuilderAveragePooling2D":
                    opType = OPERATION_AVERAGE_POOL_TYPE;
                    break;
                case "directInputBuilder":
                    opType = OPERATION_DIRECT_INPUT_TYPE;
                    break;
                case "forwardBuilderUpSampling2D":
                    opType = OPERATION_UPSAMPLING_TYPE;
                    break;
                case "forwardBuilderSoftMax":
                    opType = OPERATION_SOFTMAX_TYPE;
                    break;
                case "forwardBuilderHDR":
                    opType = OPERATION_HDR_TYPE;
                    break;
                case "forwardBuilderTernaryConv2D":
                    opType = OPERATION_TERNARY_CONV_TYPE;
                    break;
                case "forwardBuilderMemoryCopy":
                    opType = OPERATION_MEMCPY_TYPE;
                    break;
                case "forwardBuilderMemoryCopyGLCommands":
                    opType = OPERATION_MEMCPY_GL_TYPE;
                    break;
                case "forwardBuilderTwoOperandAdd":
                    opType = OPERATION_TERNARY_ADD_TYPE;
                    break;
                case "forwardBuilderTwoOperandMultiply":
                    opType = OPERATION_TERNARY_MUL_TYPE;
                    break;
                case "forwardBuilderTwoOperandDivide":
                    opType = OPERATION_TERNARY_DIV_TYPE;
                    break;
            }

            // Creates the builder: some come from factory methods on the context, others are
            // constructed directly with an extra mode argument.
            switch (opType) {
                case -1:
                    throw new RuntimeException("Unknown operation type " + operation);
                case OPERATION_CAMERA_INPUT_TYPE:
                    currentOp = graph.newCameraInputBuilder();
                    break;
                case OPERATION_CONV_TYPE:
                    currentOp = graph.newConv2dBuilder();
                    break;
                case OPERATION_TERNARY_CONV_TYPE:
                    currentOp = new TernaryConvBuilder(graph, graph.shortWeights);
                    break;
                case OPERATION_DEPTHWISE_CONV_TYPE:
                    currentOp = new DepthwiseConvBuilder(graph, graph.shortWeights);
                    break;
                case OPERATION_MAX_POOL_TYPE:
                    currentOp = graph.newPoolingBuilder();
                    break;
                case OPERATION_AVERAGE_POOL_TYPE:
                    // Average pooling builds PoolingBuilder directly with 2 as its second
                    // argument, while max pooling obtains its builder from the context instead.
                    currentOp = new PoolingBuilder(graph, 2);
                    break;
                case OPERATION_RELU_TYPE:
                    currentOp = new ReluBuilder(graph);
                    break;
                case OPERATION_DIRECT_INPUT_TYPE:
                    currentOp = graph.newMultiCameraInputBuilder();
                    break;
                case OPERATION_UPSAMPLING_TYPE:
                    currentOp = graph.newUnPoolingBuilder();
                    break;
                case OPERATION_SOFTMAX_TYPE:
                    currentOp = graph.newSoftMaxBuilder();
                    break;
                case OPERATION_HDR_TYPE:
                    currentOp = graph.newHdrBuilder();
                    break;
                case OPERATION_MEMCPY_TYPE:
                    // The flag is true for forwardBuilderMemoryCopy and false for the GL-commands
                    // variant.
                    currentOp = new MemoryCopyBuilder(graph, true);
                    break;
                case OPERATION_MEMCPY_GL_TYPE:
                    currentOp = new MemoryCopyBuilder(graph, false);
                    break;
                case OPERATION_TERNARY_ADD_TYPE:
                    // The integer selects the arithmetic according to the builder names mapped
                    // above: 1 for add, 2 for multiply, 3 for divide.
                    currentOp = new ArithmeticBuilder(graph, 1);
                    break;
                case OPERATION_TERNARY_MUL_TYPE:
                    currentOp = new ArithmeticBuilder(graph, 2);
                    break;
                case OPERATION_TERNARY_DIV_TYPE:
                    currentOp = new ArithmeticBuilder(graph, 3);
                    break;
            }

            // Segment 0 is nn and segment 1 is the builder name, so instructions start at 2; the
            // last segment, build();, is processed by this loop as well.
            argIndex = 2;
            while (argIndex < array.length) {
                elem = array[argIndex].trim();

                // Splits name(args) into the name and the argument text by dropping the final
                // character, so out(t1) yields out and t1; for the trailing build(); the dropped
                // character is the semicolon, which does no harm because build uses no arguments.
                String instructionType = elem.substring(0, elem.indexOf("("));
                elem = elem.substring(elem.indexOf("(") + 1, elem.length() - 1);

                switch (instructionType) {
                    case "out": {
                        // Operand names are resolved through the shared tensor map.
                        Tensor out = OperandParser.requireOperand(elem, tensors);
                        currentOp.addOutput(out);
                        break;
                    }
                    case "prev": {
                        Tensor prev = OperandParser.requireOperand(elem, tensors);
                        currentOp.setPrevious(prev);
                        break;
                    }
                    case "in": {
                        // A comma means a list of tensors, e.g. in(a,b) passes two inputs to
                        // addInputs; a single name goes to setInput instead.
                        if (elem.contains(",")) {
                            Tensor[] inputs = OperandParser.resolveOperands(elem.split(","), tensors);
                            currentOp.addInputs(inputs);
                        } else {
                            Tensor in = OperandParser.requireOperand(elem, tensors);
                            currentOp.setInput(in);
                        }
                        break;
                    }
                    case "input": {
                        // Only the first parsed integer is used, as the channel count.
                        int[] args = OperandParser.parseIntArgs(elem);
                        currentOp.setChannels(args[0]);
                        break;
                    }
                    case "output": {
                        int[] args = OperandParser.parseIntArgs(elem);
                        currentOp.setOutputNum(args[0]);
                        break;
                    }
                    case "kernel": {
                        int[] args = OperandParser.parseIntArgs(elem);
                        // Two integers are read here, so an argument list with fewer values raises
                        // ArrayIndexOutOfBoundsException.
                        currentOp.setKernel(args[0], args[1]);
                        break;
                    }
                    case "channel":
                        // Resolves a tensor paired with integers; the tensor and the first integer
                        // go to setAxis.
                        Pair<Tensor, int[]> itensors = OperandParser.parseOperandArgs(elem, tensors, 1);
                        currentOp.setAxis(itensors.first, itensors.second[0]);
                        break;
                    case "stride": {
                        int[] args = OperandParser.parseIntArgs(elem);
                        currentOp.setStride(args[0], args[1]);
                        break;
                    }
                    case "dilation": {
                        int[] args = OperandParser.parseIntArgs(elem);
                        currentOp.setLegacyOption(args[0], args[1]);
                        break;
                    }
                    case "padding": {
                        int[] args = OperandParser.parseIntArgs(elem);
                        // Four values are passed straight through in order, e.g. padding(1,1,1,1).
                        currentOp.setPadding(args[0], args[1], args[2], args[3]);
                        break;
                    }
                    case "activation": {
                        // Because of the earlier replacement the argument arrives as
                        // Activation@NAME, so parts[1] holds the enum name; an argument without @
                        // fails on parts[1].
                        String[] parts = elem.split("@");
                        int activation;
                        // Numeric codes do not follow the case order: NONE 0, RELU 1, RELU1 2,
                        // RELU6 3, PRELU 4, and any other name is rejected.
                        switch (parts[1]) {
                            case "NONE":
                                activation = 0;
                                break;
                            case "PRELU":
                                activation = 4;
                                break;
                            case "RELU":
                                activation = 1;
                                break;
                            case "RELU1":
                                activation = 2;
                                break;
                            case "RELU6":
                                activation = 3;
                                break;
                            default:
                                throw new RuntimeException("Unknown Activation: " + parts[1]);
                        }
                        currentOp.setActivation(activation);
                        break;
                    }
                    case "in_size": {
                        int[] args = OperandParser.parseIntArgs(elem);
                        currentOp.setDilation(args[0], args[1]);
                        break;
                    }
                    case "alpha": {
                        int[] args = OperandParser.parseIntArgs(elem);
                        currentOp.setAlpha(args[0], args[1]);
                        break;
                    }
                    case "weight": {
                        int[] args = OperandParser.parseIntArgs(elem);
                        currentOp.setWeight(args[0], args[1]);
                        break;
                    }
                    case "bias": {
                        int[] args = OperandParser.parseIntArgs(elem);
                        currentOp.setBias(args[0], args[1]);
                        break;
                    }
                    case "test":
                        // Drops the first and last characters of the argument and restores the
                        // dots protected earlier, so an argument written as a quoted conv@float32
                        // becomes conv.float32.
                        StringBuilder sb = new StringBuilder(elem);
                        elem = sb.substring(1, sb.length() - 1).replace("@", ".");

                        currentOp.setName(elem);
                        break;
                    case "build":
                        // Reached through the mandatory final segment, so every line that parses
                        // without error ends by building its builder.
                        currentOp.build();
                        break;
                    default:
                        // An unknown instruction name stops parsing, so the remaining lines are
                        // never read.
                        throw new RuntimeException("Unknown operation instruction type: " + instructionType);
                }
                ++argIndex;
            }
        }
    }
}
