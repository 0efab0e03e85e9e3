// Stand-in for the TensorFlow Lite Interpreter that GenderAgeTech runs. No inference engine is
// available here: it takes the model buffer, and a run leaves the output arrays as they are.
package org.tensorflow.lite;

import java.nio.ByteBuffer;

public final class Interpreter {

    /** the native interpreter wrapper; null once the interpreter is closed */
    public NativeInterpreterWrapper wrapper;

    public Interpreter(ByteBuffer model) {
        wrapper = new NativeInterpreterWrapper();
    }
}
