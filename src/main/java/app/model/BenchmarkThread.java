package app.model;

import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs every text network found as <external files>/benchmark/NAME_WIDTH_HEIGHT_CHANNELS.zip on its
 * own GL context, node by node, and checks each node against the float32 dump the network names
 * for it in that folder. The results are added to benchmark/benchmark_result.txt and shown in the
 * text view.
 */
public final class BenchmarkThread extends Thread {
    private final WeakReference<TextView> textView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BenchmarkThread(WeakReference<TextView> textView) {
        super("BenchmarkThread");
        this.textView = textView;
    }

    @Override
    public void run() {
        show("Unpacking benchmarks...");
        final List<String> folders = BenchmarkStore.collectBenchmarkZips();
        final StringBuilder report = new StringBuilder();
        final GlContextHolder contextHolder = new GlContextHolder(null, GlContextHolder.FLAG_TRY_GLES3);
        final EglSurface target = new EglSurface(contextHolder, 32, 32);
        target.makeCurrent();
        for (int i = 0; i < folders.size(); i++) {
            final String folder = folders.get(i);
            final String name = new File(folder).getName();
            show("Running " + name + " (" + (i + 1) + "/" + folders.size() + ")");
            try {
                runNetwork(folder, name);
            } catch (Exception e) {
                // The failure is kept with the folder's results; the next folder still runs.
                try {
                    BenchmarkStore.addPending(folder, new JSONObject().put(name, "FAILED: " + e).toString());
                } catch (JSONException ignored) {
                }
            }
            report.append(name).append('\n');
            try {
                final JSONArray results = new JSONArray(BenchmarkStore.drainAsJson(folder));
                BenchmarkStore.writeResults(results);
                for (int j = 0; j < results.length(); j++) {
                    final JSONObject result = results.getJSONObject(j);
                    for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                        final String log = result.getString(keys.next()).trim();
                        report.append("  ").append(log.substring(log.lastIndexOf('\n') + 1)).append('\n');
                    }
                }
            } catch (Exception e) {
                report.append("  ").append(e).append('\n');
            }
        }
        target.release();
        contextHolder.makeNothingCurrent();
        contextHolder.release();
        BenchmarkStore.cleanBenchmarkDir();
        show(folders.isEmpty()
                ? "No benchmark zips in " + FileUtils.getExternalFilesPath() + File.separator + "benchmark"
                : report + "Results: " + FileUtils.getExternalFilesPath() + File.separator + "benchmark"
                        + File.separator + "benchmark_result.txt");
    }

    /**
     * The folder name ends in _WIDTH_HEIGHT_CHANNELS, the network's input size and mask channel.
     * Each node runs, then is checked; the check leaves the dump in the node's operand, so each
     * node is measured on exact inputs. Output nodes write into a texture of their own.
     */
    private void runNetwork(String folder, String name) throws Exception {
        if (!new File(folder, "network.txt").isFile()) {
            throw new RuntimeException("no network.txt in " + name);
        }
        final String[] parts = name.split("_");
        if (parts.length < 4) {
            throw new RuntimeException("the folder name does not end in _WIDTH_HEIGHT_CHANNELS");
        }
        final ProgramParser net = new ProgramParser(parts[parts.length - 3], parts[parts.length - 2], parts[parts.length - 1], folder);
        try {
            final List<Operation> nodes = net.graph.nodes;
            int outputCount = 0;
            for (Operation node : nodes) {
                if (node.operationType == 3) {
                    outputCount++;
                }
            }
            final int[] outputTextures = new int[outputCount];
            for (int i = 0, k = 0; i < nodes.size(); i++) {
                if (nodes.get(i).operationType == 3) {
                    outputTextures[k] = GlUtils.createTexture();
                    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, outputTextures[k]);
                    GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, GLES30.GL_RGBA16F, net.getWidth(), net.getHeight());
                    nodes.get(i).textureId = outputTextures[k++];
                }
            }
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            final float[] matrix = new float[16];
            Matrix.setIdentityM(matrix, 0);
            // The inputs come from the dumps, so the camera textures stay unset.
            final int[] inputTextures = new int[2];
            for (int i = 0; i < nodes.size(); i++) {
                final Operation node = nodes.get(i);
                node.bind(matrix, inputTextures, outputTextures);
                GLES30.glFinish();
                node.verifyAgainstFile(i, node.testFileName, folder);
            }
        } finally {
            net.release();
        }
    }

    private void show(final String text) {
        mainHandler.post(() -> {
            final TextView view = textView.get();
            if (view != null) {
                view.setText(text);
            }
        });
    }
}
