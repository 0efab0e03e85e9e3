package app.model;

import android.util.Pair;

import java.util.Map;

/**
 * Reads the arguments of one call in a text network: comma-separated ints, and operand names
 * looked up among the operands declared on earlier lines.
 */
public final class OperandParser {
    private OperandParser() {
    }

    /**
     * "1, 4, 144" gives {1, 4, 144}. Text that is not an int throws NumberFormatException.
     */
    public static int[] parseIntArgs(String args) {
        String[] parts = args.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    /**
     * The operand name stands at position index among the arguments; the others are ints, in
     * order. "L, 0, 147456" with index 0 gives (L, {0, 147456}).
     */
    public static Pair<Tensor, int[]> parseOperandArgs(String args, Map<String, Tensor> tensors, int index) {
        String[] parts = args.split(",");
        int[] values = new int[parts.length - 1];
        for (int i = 0, j = 0; i < parts.length; i++) {
            if (i != index) {
                values[j++] = Integer.parseInt(parts[i].trim());
            }
        }
        return Pair.create(requireOperand(parts[index], tensors), values);
    }

    public static Tensor requireOperand(String name, Map<String, Tensor> tensors) {
        Tensor tensor = tensors.get(name.trim());
        if (tensor == null) {
            throw new RuntimeException("Unknown operand " + name.trim());
        }
        return tensor;
    }

    public static Tensor[] resolveOperands(String[] names, Map<String, Tensor> tensors) {
        Tensor[] result = new Tensor[names.length];
        for (int i = 0; i < names.length; i++) {
            result[i] = requireOperand(names[i], tensors);
        }
        return result;
    }
}
