/*
 * Holds a named integer or float-array value and writes it as a GLSL const declaration into a
 * given StringBuilder. Numbers are formatted with Locale.ENGLISH so the decimal point stays a dot
 * whatever the device locale.
 */
package app.model;

import java.util.Locale;

public class ShaderConstant {
    public final String name;
    public final boolean isFloat;
    public final int intValue;
    private final float floatValue;
    public final float[] arrayValue;
    /**
     * True when assertions are disabled for this class, so appendArray checks for a null array
     * only in runs with assertions enabled.
     */
    static final boolean assertionsOff = !ShaderConstant.class.desiredAssertionStatus();

    private ShaderConstant(String name, int value) {
        this.name = name;
        isFloat = false;
        intValue = value;
        floatValue = 0;
        arrayValue = null;
    }

    private ShaderConstant(String name, float[] value) {
        this.name = name;
        isFloat = false;
        intValue = 0;
        floatValue = 0;
        arrayValue = value;
    }

    public static ShaderConstant ofInt(String name, int value) {
        return new ShaderConstant(name, value);
    }

    public static ShaderConstant ofFloats(String name, float[] value) {
        return new ShaderConstant(name, value);
    }

    /**
     * Writes, e.g., name w with {1, 2} as "const float w[2] = float[2](1.000000, 2.000000);" with
     * no trailing newline, unlike scalars. An empty array throws ArrayIndexOutOfBoundsException at
     * the last-element step.
     */
    private void appendArray(StringBuilder builder) {
        if (!assertionsOff && arrayValue == null) {
            throw new AssertionError();
        }
        builder.append("const float ");
        builder.append(name);
        builder.append("[");
        builder.append(arrayValue.length);
        builder.append("] = float[");
        builder.append(arrayValue.length);
        builder.append("](");
        for (int i = 0; i < arrayValue.length - 1; i++) {
            builder.append(String.format(Locale.ENGLISH, "%f", arrayValue[i]));
            builder.append(", ");
        }
        builder.append(String.format(Locale.ENGLISH, "%f", arrayValue[arrayValue.length - 1]));
        builder.append(");");
    }

    public final void appendTo(StringBuilder builder) {
        // Array constants take precedence. Otherwise the isFloat flag picks float or int, and
        // ofInt values come out as "const int n = 5;" followed by a newline.
        if (arrayValue != null) {
            appendArray(builder);
        } else {
            if (isFloat) {
                String value = String.format(Locale.ENGLISH, "%f", floatValue);
                builder.append("const float ");
                builder.append(name);
                builder.append(" = ");
                builder.append(value);
            } else {
                builder.append("const int ");
                builder.append(name);
                builder.append(" = ");
                builder.append(intValue);
            }
            builder.append(";\n");
        }
    }

    public final boolean isInt() {
        return !isFloat && arrayValue == null;
    }
}
