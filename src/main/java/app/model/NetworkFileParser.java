package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a text network into its operand lines ("IOperand name = nn.operandBuilder()...build();",
 * kind 0) and its operation lines ("nn.builder()...build();", kind 1), in file order.
 */
public final class NetworkFileParser {
    private NetworkFileParser() {
    }

    public static List<String> filterOperations(List<String> lines, int kind) {
        List<String> result = new ArrayList<>();
        for (String line : lines) {
            if (kind == 0 ? line.startsWith("IOperand ") : line.startsWith("nn.")) {
                result.add(line);
            }
        }
        return result;
    }
}
