// Stand-in for the TensorFlow Lite Interpreter (obfuscated name bwb) that GenderAgeTech runs. No
// inference engine is available here: it takes the model buffer, and a run leaves the output arrays
// as they are.
package app.model;

import java.nio.ByteBuffer;
import java.util.Map;

public final class bwb {

    /** the native interpreter wrapper */
    public Runner a;

    public bwb(ByteBuffer model) {
        a = new Runner();
    }

    public static final class Runner {
        /** runForMultipleInputsOutputs */
        public void a(Object[] inputs, Map<Integer, Object> outputs) {
        }
    }
}
