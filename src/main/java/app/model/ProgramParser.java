/*
 * Builds a network from a text program. The constructor wraps the four string arguments and the
 * inherited graph in a NetworkConfig, and parse then splits the config's lines into an operand
 * section and an operation section. Operand lines become tensors first and are stored by name in a
 * NetworkState map. Only then are the operation lines handed to OperationParser with that same
 * map, so operations can name any declared operand. The getters return the width, height and mask
 * channel held in the config.
 */
package app.model;

import android.util.Pair;

import java.util.List;

public final class ProgramParser extends ModelBase {
    private final NetworkConfig spec;

    public ProgramParser(String inputWidth, String inputHeight, String maskChannel, String modelName) {
        this.spec = new NetworkConfig(graph, inputWidth, inputHeight, maskChannel, modelName);
        // parse must run after spec is assigned, because it reads spec.lines and spec.model; any
        // malformed line ends construction with a RuntimeException.
        parse();
    }

    private void parse() {
        final var spec = this.spec;
        var operandsLines = NetworkFileParser.filterOperations(spec.lines, 0);
        var operationsLines = NetworkFileParser.filterOperations(spec.lines, 1);
        var state = new NetworkState(spec.model);
        parseOperands(state, operandsLines);
        new OperationParser(spec.model, state.tensors).parse(operationsLines);
    }

    /**
     * Each line must read like IOperand name = nn.operandBuilder().shape(1, 4, 144, 256).build();
     * and is split on '=' and then on '.', so an extra '=' or a '.' inside an argument makes the
     * line fail; messages count lines from 0.
     */
    private void parseOperands(NetworkState state, List<String> operandsLines) {
        int i;
        for (i = 0; i < operandsLines.size(); i++) {
            var operand = operandsLines.get(i);
            var builder = state.graph.newTensorBuilder();
            var parts = operand.split("=");
            if (parts.length != 2) {
                throw new RuntimeException("Operand instruction №" + i + " doesn't have '=' sign");
            }
            var description = parts[0].trim().split(" ");
            if (description.length != 2 || !description[0].equals("IOperand")) {
                throw new RuntimeException("Operand instruction №" + i + " errors on left from '='");
            }
            var name = description[1];
            var methodCalls = parts[1].split("\\.");
            if (!methodCalls[0].trim().equals("nn")) {
                throw new RuntimeException("Operand instruction №" + i + " does not have nn in beginning");
            }
            if (!methodCalls[1].trim().equals("operandBuilder()")) {
                throw new RuntimeException("Operand instruction №" + i + " does not have operandBuilder() call");
            }
            if (!methodCalls[methodCalls.length - 1].trim().equals("build();")) {
                throw new RuntimeException("Operand instruction №" + i + " does not have build() call");
            }
            int j;
            for (j = 2; j < methodCalls.length - 1; j++) {
                var callExpression = methodCalls[j].trim();
                // For "shape(1, 4, 144, 256)" call becomes "shape" and callArgs "1, 4, 144, 256",
                // the text between the first '(' and the final character.
                var call = callExpression.substring(0, callExpression.indexOf("("));
                var callArgs = callExpression.substring(callExpression.indexOf("(") + 1, callExpression.length() - 1);
                switch (call) {
                    case "shape":
                        int[] values = OperandParser.parseIntArgs(callArgs);
                        builder.setShape(values[0], values[1], values[2], values[3]);
                        break;
                    case "size":
                        builder.setConstant(OperandParser.parseIntArgs(callArgs)[0]);
                        break;
                    case "textureRange": {
                        // The map holds only operands from earlier lines, so any operand
                        // referenced here must be declared above.
                        var operandIntArgs = OperandParser.parseOperandArgs(callArgs, state.tensors, 0);
                        builder.setWeightSource(operandIntArgs.first, operandIntArgs.second[0]);
                        break;
                    }
                    case "bufferRange": {
                        var operandIntArgs = OperandParser.parseOperandArgs(callArgs, state.tensors, 0);
                        builder.setSource(operandIntArgs.first, operandIntArgs.second[0], operandIntArgs.second[1]);
                        break;
                    }
                    default:
                        throw new RuntimeException("Unknown operand instruction type " + call);
                }
            }
            var namedBuiltTensor = Pair.create(name, builder.build());
            // A repeated name replaces the earlier map entry, so later lines see only the newest
            // tensor.
            state.tensors.put(namedBuiltTensor.first, namedBuiltTensor.second);
        }
    }

    @Override
    public int getWidth() {
        return spec.inputWidth;
    }

    @Override
    public int getHeight() {
        return spec.inputHeight;
    }

    @Override
    public int getDepth() {
        return spec.maskChannel;
    }
}
