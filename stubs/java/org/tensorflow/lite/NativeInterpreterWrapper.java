// Stand-in for the TensorFlow Lite interpreter's native wrapper: a run leaves the outputs as they are.
package org.tensorflow.lite;

import java.util.Map;

public final class NativeInterpreterWrapper {

    public void run(Object[] inputs, Map<Integer, Object> outputs) {
    }
}
