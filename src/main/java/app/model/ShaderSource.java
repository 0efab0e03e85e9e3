/*
 * Holds a shader's input and output tensors, its constants and layout settings, and edits GLSL
 * source kept as a list of lines. The static helpers do text substitution: they replace or remove
 * a snippet, strip a marker, or replace the first line containing a tag. generateUniforms writes
 * the constant declarations into the "//[CONSTANTS]" line, as plain declarations when mode is 1
 * and as std140 uniform blocks when mode is 0. substituteOutputSize replaces a placeholder with
 * the first tensor's plane size, or removes it.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public final class ShaderSource {
    final List<Tensor> inputs;
    final List<Tensor> outputs;
    final List<ShaderConstant> uniforms;
    final String label;
    String name;
    ComputeSize bufferSpec;
    String header;
    int outputWidth;
    int mode;
    int stepX;
    int stepY;
    int offset;
    /**
     * When rank is 2, substituteOutputSize divides the plane size by 4.
     */
    private final int rank;

    public ShaderSource(String label, int rank) {
        inputs = new ArrayList<>();
        outputs = new ArrayList<>();
        uniforms = new ArrayList<>();
        stepX = 1;
        stepY = 1;
        this.label = label;
        this.rank = rank;
        header = "";
    }

    /**
     * Every line gets a trailing newline, including the last.
     */
    static String joinLines(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            sb.append(line);
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Blanks +, -, * and / after a removed snippet, skipping spaces, and stops at the first other
     * character.
     */
    private static void trimOperators(StringBuilder sb, int from) {
        for (int i = from; i < sb.length(); i++) {
            if (isOperator(sb.charAt(i))) {
                sb.setCharAt(i, ' ');
            } else if (sb.charAt(i) != ' ') {
                return;
            }
        }
    }

    /**
     * Only the first occurrence in each line is removed, together with the operators next to it.
     * For example, removing "N" from "w * N;" blanks the "*" and leaves "w   ;".
     */
    static void removeSnippet(List<String> lines, String snippet) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.contains(snippet)) {
                int shot_idx = line.indexOf(snippet);
                StringBuilder new_line = new StringBuilder(line);
                trimPrecedingOperators(new_line, shot_idx);
                trimOperators(new_line, shot_idx + snippet.length());
                new_line.delete(shot_idx, shot_idx + snippet.length());
                lines.set(i, new_line.toString());
            }
        }
    }

    static void replaceSnippet(List<String> lines, String snippet, String by) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.contains(snippet)) {
                // replaceAll treats the snippet as a regular expression and the replacement as a
                // replacement pattern, so '.', '$' and '\' have their regex meanings.
                lines.set(i, line.replaceAll(snippet, by));
            }
        }
    }

    private static boolean isOperator(char ch) {
        return ch == '+' || ch == '-' || ch == '/' || ch == '*';
    }

    private static void trimPrecedingOperators(StringBuilder sb, int startIdx) {
        for (int i = startIdx - 1; i >= 0; i--) {
            if (isOperator(sb.charAt(i))) {
                sb.setCharAt(i, ' ');
            } else if (sb.charAt(i) != ' ') {
                return;
            }
        }
    }

    /**
     * Also regex-based: in a marker such as "params." the dot matches any character.
     */
    private static void removeMarker(List<String> lines, String marker) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.contains(marker)) {
                lines.set(i, line.replaceAll(marker, ""));
            }
        }
    }

    /**
     * Replaces the whole of the first matching line and leaves later matches untouched.
     */
    public static void replaceFirstLine(List<String> lines, String by, String with) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.contains(by)) {
                lines.set(i, with);
                break;
            }
        }
    }

    /**
     * Uses integer division when rank is 2, e.g. plane 64 gives "16". With no tensors, or a total
     * of 0, the placeholder is removed along with adjacent operators instead.
     */
    final void substituteOutputSize(List<String> lines, List<Tensor> tensors, String var) {
        int total = 0;
        if (tensors.size() > 0) {
            total = tensors.get(0).getPlane();
        }
        if (rank == 2) {
            total /= 4;
        }
        if (total > 0) {
            replaceSnippet(lines, var, Integer.toString(total));
        } else {
            removeSnippet(lines, var);
        }
    }

    /**
     * Any mode other than 0 or 1 leaves the source and the "//[CONSTANTS]" line unchanged.
     */
    final void generateUniforms(List<String> lines) {
        int i;
        if (mode == 1) {
            // Stripping the block prefixes makes references such as params.x match the bare
            // declarations that appendTo produces.
            removeMarker(lines, "params.");
            removeMarker(lines, "q_weights.");
            StringBuilder uniforms = new StringBuilder();
            for (ShaderConstant shaderConstant : this.uniforms) {
                shaderConstant.appendTo(uniforms);
            }
            replaceFirstLine(lines, "//[CONSTANTS]", uniforms.toString());
        } else if (mode == 0) {
            ShaderConstant array = null;
            int arraySize = 0;
            StringBuilder uniforms = new StringBuilder();
            uniforms.append("layout(std140, binding = 0) uniform inputUniform {\n");
            for (i = 0; i < this.uniforms.size(); i++) {
                ShaderConstant shaderConstant = this.uniforms.get(i);
                if (shaderConstant.isInt()) {
                    // The trailing comment records the constant's position minus the arrays seen
                    // before it, e.g. constants [int, array, int] are tagged 0 and 1.
                    int padCount = i - arraySize;
                    // A constant for which isInt() holds but isFloat is set makes generation fail.
                    if (shaderConstant.isFloat) {
                        throw new RuntimeException("NO floats in Uniforms");
                    } else {
                        uniforms.append("int  ").append(shaderConstant.name).append(";   //").append(padCount).append("\n");
                    }
                }
                if (shaderConstant.arrayValue != null) {
                    arraySize += 1;
                    array = shaderConstant;
                }
            }
            uniforms.append("} params;\n");
            // Only the last array constant found is declared, as a vec4 array at binding 8. That
            // matches the 16-byte-per-element uniform buffer QuantizedConvOperation binds there.
            if (array != null) {
                uniforms.append("\nlayout(std140, binding = 8) uniform inputQWeights {\n");
                int arrayOffset = arraySize - 1;
                assert array.arrayValue != null;
                uniforms.append("vec4  ").append(array.name).append("[").append(array.arrayValue.length).append("];   //").append(arrayOffset).append("\n");
                uniforms.append("} q_weights;\n");
            }
            // Non-array float constants are appended after the blocks, outside any std140 block.
            for (i = 0; i < this.uniforms.size(); i++) {
                ShaderConstant shaderConstant = this.uniforms.get(i);
                if (shaderConstant.isFloat && shaderConstant.arrayValue == null) {
                    shaderConstant.appendTo(uniforms);
                }
            }
            replaceFirstLine(lines, "//[CONSTANTS]", uniforms.toString());
        }
    }
}
