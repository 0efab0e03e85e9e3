/*
 * Wraps one graph step's operand source for testing: it forwards binding and release, and checks
 * GPU results against reference float files. operationType selects the check: 0 clear, 1 input, 2
 * work, 3 output. Input steps write the file into the operand and confirm the round trip. The
 * other steps compare and log a JSON entry through BenchmarkStore, and non-output steps then
 * overwrite the operand with the reference data.
 */
package app.model;

import android.opengl.GLES31;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class Operation implements Bindable, Releasable {
    public final int operationType;
    /**
     * Always null from the only constructor, so failure messages and toString show null.
     */
    private final String title;
    public final OperandSource operation;
    public String testFileName;
    public final float[] expected;

    /**
     * Holds the texture read back for output operations; release deletes it when it is nonzero.
     */
    public int textureId = 0;

    public Operation(final int operationType, final OperandSource operand, final String testFileName) {
        this.operationType = operationType;
        this.title = null;
        this.operation = operand;
        this.testFileName = testFileName;
        this.expected = null;
    }

    /**
     * Compares the operand's full readback with expected using tolerance 0.005 and throws on the
     * first element that is not close. expected must be at least as long as the readback.
     */
    public void verifyOutput(final float[] expected) {
        final float[] got = operation.getOperand().readAll();
        double maxDelta = 0;
        for (int i = 0; i < got.length; i++) {
            maxDelta = Math.max(Math.abs(got[i] - expected[i]), maxDelta);
            if (!HalfFloatUtils.isClose(0.005, got[i], expected[i])) {
                throw new RuntimeException(new StringBuilder(" ASSERT FAILURE ").append(title).append(" Compare Array element[").append(i).append("]: was = ").append(got[i]).append(" exp = ").append(expected[i]).toString());
            }
        }
    }

    /**
     * Lookup tries fn as an external file first, then fn under basePath as an external file, then
     * that same path as an asset. If nothing loads, the method returns without logging.
     */
    public void verifyAgainstFile(final int index, String fn, String basePath) throws JSONException {
        if (FileUtils.loadExternalFloats(fn) == null)
            fn = basePath + File.separator + fn;
        float[] arr = FileUtils.loadExternalFloats(fn);
        if (arr == null)
            arr = FileUtils.loadAssetFloats(fn);
        if (arr == null)
            return;
        final int w = operation.getOperand().getWidth();
        final int h = operation.getOperand().getHeight();
        // type 3 is an output operation, read back from its texture
        final float[] result =
                operationType == 3
                        ? operation.getOperand().read(w, h, textureId)
                        : operation.getOperand().readAll();
        boolean equal = true;
        final JSONObject jsonObject = new JSONObject();
        final StringBuilder log = new StringBuilder();
        String ssrc;
        // Unknown types throw only after the file has been loaded and the result read.
        switch (operationType) {
            case 1:
                // The reference file becomes the input, and a readback must then match it within
                // 0.005 or this throws.
                operation.getOperand().write(arr);
                log.append("[" + index + "] OPERATION INPUT. OUTPUT REPLACED WITH FILE = " + testFileName + " TYPE = " + operation.getOperand());
                jsonObject.put(testFileName, log.toString());
                BenchmarkStore.addPending(basePath, jsonObject.toString());
                final float[] r = operation.getOperand().readAll();
                for (int i = 0; i < r.length; i++) {
                    if (!HalfFloatUtils.isClose(0.005, arr[i], r[i]))
                        throw new RuntimeException(" DEBUG Fault !!! set [" + i + "] = " + arr[i] + " read [" + i + "] " + r[i]);
                }
                return;
            case 2:
                ssrc = "WORK";
                break;
            case 3:
                ssrc = "OUTPUT";
                break;
            case 0:
                ssrc = "CLEAR";
                break;
            default:
                throw new RuntimeException("UNKNOWN Operation = " + operationType);
        }
        log.append("[" + index + "] OPERATION " + ssrc + " FILE = " + testFileName + " Started  result.length = " + result.length);
        log.append("\n");


        {
            double maxDelta = 0;
            // The file array must be at least as long as the result.
            for (int i = 0; i < result.length; i++) {
                if (!HalfFloatUtils.isClose(0.005, result[i], arr[i])) {
                    equal = false;
                    log.append("[" + Integer.toString(index) + "] OP = " + ssrc + " FIRST DELTA ON ["+i+"]: was = "+result[i] + " exp = " + arr[i]);
                    log.append("\n");
                    // Logs a window from five elements before the first mismatch to ten after,
                    // clipped to the array. For example, a mismatch at index 3 prints elements 0
                    // to 12.
                    int start = Math.max(0, i-5);
                    int finish = Math.min(result.length,i+10);
                    for(;start<finish;start++){
                        log.append("[" + Integer.toString(index) + "] OP = " + ssrc + " Compare Array element[" + start + "]: was = " + result[start] + " exp = " + arr[start]);
                        log.append("\n");
                    }
                    break;
                }
            }
            // Takes the maximum absolute difference over every element, even after a mismatch has
            // been found.
            for (int i = 0; i < result.length; i++) {
                maxDelta = Math.max(Math.abs(result[i] - arr[i]), maxDelta);
            }

            if (equal) {
                log.append("[" + Integer.toString(index) + "] OPERATION = " + ssrc + " FILE = " + testFileName + " OK !!  MaxDelta = " + String.format(Locale.ENGLISH, "%8f", maxDelta) + "  " + maxDelta);
            } else {
                log.append("[" + Integer.toString(index) + "] OPERATION = " + ssrc + " FILE = " + testFileName + " FAILED !!  MaxDelta = " + String.format(Locale.ENGLISH, "%8f", maxDelta) + "  " + maxDelta);
            }
            jsonObject.put(testFileName, log.toString());
            BenchmarkStore.addPending(basePath, jsonObject.toString());

        }
        // Non-output operands are overwritten with the reference values, so whatever reads this
        // operand next sees file data rather than the computed result.
        if(operationType!=3) {
            operation.getOperand().write(arr);
            final float[] r = operation.getOperand().readAll();
            for (int i = 0; i < Math.min(r.length, arr.length); i++) {
                HalfFloatUtils.isClose(Math.abs(result[i] - arr[i]), result[i], arr[i]);
            }
        }
    }

    @Override
    public void bind(float[] inData, int[] inDims, int[] graphParams) {
        operation.bind(inData, inDims, graphParams);
    }

    @Override
    public void release() {
        operation.release();
        // A zero id means no texture was assigned, so nothing is deleted.
        if (textureId != 0) {
            GLES31.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    @Override
    public String toString() {
        return "Operation{" +
                "mTitle='" + title + '\'' +
                ", mOperation=" + operation +
                ", mTestFileName='" + testFileName + '\'' +
                ", mExpected=" + Arrays.toString(expected) +
                '}';
    }

}
