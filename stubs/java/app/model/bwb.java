// Stand-in for the TensorFlow Lite Interpreter (obfuscated name bwb) that GenderAgeTech runs. No
// inference engine is available here: it takes the model buffer, and a run checks its inputs and
// outputs and leaves the output arrays as they are.
package app.model;

import java.nio.ByteBuffer;
import java.util.Map;

public final class bwb {

    /** the native interpreter wrapper; null once closed */
    public Runner a;

    public bwb(ByteBuffer model) {
        if (model == null || model.capacity() == 0) {
            throw new IllegalArgumentException("Model ByteBuffer should be a non-empty ByteBuffer.");
        }
        a = new Runner();
    }

    public static final class Runner {
        /** runForMultipleInputsOutputs */
        public void a(Object[] inputs, Map<Integer, Object> outputs) {
            if (inputs == null || inputs.length == 0) {
                throw new IllegalArgumentException("Input error: Inputs should not be null or empty.");
            }
            if (outputs == null || outputs.isEmpty()) {
                throw new IllegalArgumentException("Input error: Outputs should not be null or empty.");
            }
        }
    }
}
