/*
 * Drives BenchMarkActivity over zips placed in the app's benchmark folder and checks both its JSON
 * result file and the text it shows. Each test writes its zips with zip() and tensor dumps with
 * floats(), then runBenchmarks starts the activity and waits for its summary. The first test also
 * reads back the result array, one single-key object per logged item. The two tests share only the
 * external files folder of their own Robolectric run.
 */
package com.fenriro.tech.demo.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Benchmark zips are unpacked, each text network runs node by node against its dumps, and the
 * outcome lands in benchmark_result.txt and on the screen. No GPU work is computed on this host:
 * every read-back gives zeros, so a zero dump matches and any other does not.
 */
@RunWith(RobolectricTestRunner.class)
public class BenchMarkActivityTest {

    /**
     * A two-node network over a 1x4x8x8 tensor. The camera input is replaced by input.float32, the
     * conv is compared with conv.float32 and the softmax with mask.float32; the conv reads weights
     * from 0..144 and bias from 144..148.
     */
    private static final String NETWORK = String.join("\n",
            "// 8x8 camera input, a 3x3 conv and a softmax",
            "IOperand in = nn.operandBuilder().shape(1,4,8,8).build();",
            "IOperand conv = nn.operandBuilder().shape(1,4,8,8).build();",
            "nn.cameraInputBuilder().out(in).test(\"input.float32\").build();",
            "nn.forwardBuilderConv2D().in(in).out(conv).kernel(3,3).stride(1,1).padding(1,1,1,1)"
                    + ".activation(Activation.RELU).weight(0,144).bias(144,4).test(\"conv.float32\").build();",
            "nn.forwardBuilderSoftMax().in(conv).channel(1,conv).test(\"mask.float32\").build();");

    @Test
    public void zippedNetworksRunToTheResultFileAndTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalFilesDir(null), "benchmark");
        dir.mkdirs();
        // weights.bin is 148 * 2 = 296 zero bytes. conv.float32 is filled with 0.5, so against
        // zero read-backs it is the only dump expected to fail.
        zip(new File(dir, "tiny_8_8_1.zip"), "tiny_8_8_1/",
                "network.txt", NETWORK.getBytes(StandardCharsets.UTF_8),
                "weights.bin", new byte[148 * 2],
                "input.float32", floats(0f),
                "conv.float32", floats(0.5f),
                "mask.float32", floats(0f));
        // A zip with no network.txt, which should be reported under its folder name instead of
        // stopping the run.
        zip(new File(dir, "nonet_8_8_1.zip"), "nonet_8_8_1/", "input.float32", floats(0f));

        TextView screen = runBenchmarks();

        JSONArray results = new JSONArray(new String(
                Files.readAllBytes(new File(dir, "benchmark_result.txt").toPath()), StandardCharsets.UTF_8));
        Map<String, String> logs = new HashMap<>();
        for (int i = 0; i < results.length(); i++) {
            // Each result entry is an object with one key, a dump file or zip folder name, mapped
            // to its log text; a repeated key would overwrite the earlier log in this map.
            String key = results.getJSONObject(i).keys().next();
            logs.put(key, results.getJSONObject(i).getString(key));
        }
        // Four entries: three from the tiny network's dumps and one for the zip without a network.
        assertEquals(logs.toString(), 4, results.length());
        assertTrue(logs.get("input.float32").contains("OUTPUT REPLACED WITH FILE = input.float32"));
        assertTrue(logs.get("conv.float32").contains("FILE = conv.float32 FAILED"));
        assertTrue(logs.get("mask.float32").contains("FILE = mask.float32 OK"));
        assertTrue(logs.get("nonet_8_8_1").contains("no network.txt"));
        String shown = screen.getText().toString();
        assertTrue(shown, shown.contains("conv.float32 FAILED") && shown.contains("no network.txt"));
        // Only the result file is left in the benchmark folder.
        assertEquals(1, dir.listFiles().length);
        // The unpacked folder is removed after its run, not just the zip.
        assertFalse(new File(dir, "tiny_8_8_1").exists());
    }

    @Test
    public void nestedEntriesUnpackWithoutFolderEntriesAndAnUnreadableResultFileIsKept() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "benchmark");
        dir.mkdirs();
        File resultFile = new File(dir, "benchmark_result.txt");
        // A result file that already holds non-JSON text; the test checks that it survives the run
        // unchanged.
        Files.write(resultFile.toPath(), "my notes".getBytes(StandardCharsets.UTF_8));
        // Only file entries are written, so the unpacker gets no folder entry for dumps/ and only
        // the file path implies it.
        zip(new File(dir, "deep_8_8_1.zip"), "deep_8_8_1/",
                "dumps/input.float32", floats(0f),
                "network.txt", ("IOperand in = nn.operandBuilder().shape(1,4,8,8).build();\n"
                        + "nn.cameraInputBuilder().out(in).test(\"dumps/input.float32\").build();")
                        .getBytes(StandardCharsets.UTF_8));

        String shown = runBenchmarks().getText().toString();

        assertTrue(shown, shown.contains("REPLACED WITH FILE = dumps/input.float32"));
        assertEquals("my notes", new String(Files.readAllBytes(resultFile.toPath()), StandardCharsets.UTF_8));
    }

    private static TextView runBenchmarks() throws InterruptedException {
        // The activity's content is taken to be a single TextView, its first child.
        ViewGroup content = Robolectric.buildActivity(BenchMarkActivity.class).setup().get()
                .findViewById(android.R.id.content);
        TextView screen = (TextView) content.getChildAt(0);
        long end = System.currentTimeMillis() + 120_000;
        // Polls every 50 ms, for up to 120 s of wall time, until the text contains "Results:". On
        // timeout it returns anyway and the callers' assertions report the missing output.
        while (System.currentTimeMillis() < end && !screen.getText().toString().contains("Results:")) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    private static byte[] floats(float value) {
        // 8 * 8 * 4 = 256 floats of 4 bytes each gives 1024 bytes, the size of a 1x4x8x8 tensor,
        // written little-endian.
        ByteBuffer buffer = ByteBuffer.allocate(8 * 8 * 4 * 4).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            buffer.putFloat(value);
        }
        return buffer.array();
    }

    private static void zip(File file, String folder, Object... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // entries alternate name and byte array. Each name gets the folder prefix, so
            // "network.txt" under "tiny_8_8_1/" becomes "tiny_8_8_1/network.txt". An odd count
            // throws on the missing bytes.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(folder + entries[i]));
                out.write((byte[]) entries[i + 1]);
                out.closeEntry();
            }
        }
    }
}
