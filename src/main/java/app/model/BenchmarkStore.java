/*
 * Keeps benchmark bookkeeping in two places: an in-memory map from a key to pending JSON
 * fragments, and a benchmark folder under the external files path. addPending collects fragments,
 * and drainAsJson turns one key's fragments into a single JSON array text and empties them.
 * collectBenchmarkZips unpacks and removes the zip archives in the folder, writeResults merges new
 * results into benchmark_result.txt there, and cleanBenchmarkDir deletes everything in the folder
 * except that file. Each method rebuilds the folder path from the same parts.
 */
package app.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public final class BenchmarkStore {
    /**
     * Each key has an insertion-ordered set, so fragments drain in the order they were first
     * added, and a fragment added twice appears only once.
     */
    private static final Map<String, Set<String>> keyedSets = new HashMap();

    // Joins the pending entries for a key into a JSON array string and clears them.
    public static String drainAsJson(String key) {
        // An unknown key gets an empty set registered, so draining it returns "[]" and leaves the
        // key in the map.
        Set<String> set = keyedSets.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            keyedSets.put(key, set);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (!set.isEmpty()) {
            // Fragments are copied verbatim, not quoted, so each one must already be valid JSON;
            // for fragments {"a":1} and 2 the builder holds [{"a":1},2, until the trailing comma
            // is replaced.
            for (String str2 : set) {
                sb.append(str2);
                sb.append(",");
            }
            set.clear();
        }
        // When there are fragments, the last comma is the one appended after the final fragment,
        // so overwriting it closes the array; with no fragments there is no comma, "]" is
        // appended, and the result is "[]".
        int lastIndexOf = sb.lastIndexOf(",");
        if (lastIndexOf != -1) {
            sb.setCharAt(lastIndexOf, ']');
        } else {
            sb.append("]");
        }
        return sb.toString();
    }

    public static List<String> collectBenchmarkZips() {
        LinkedList linkedList = new LinkedList();
        File file = new File(FileUtils.getExternalFilesPath() + File.separator + "benchmark");
        if (!file.exists()) {
            file.mkdir();
        }
        if (file.isDirectory()) {
            // Each zip's path without ".zip" is recorded before unpacking, and the archive is then
            // deleted so a later call does not find it again; the list follows listFiles order,
            // which File does not guarantee.
            for (File file2 : file.listFiles()) {
                if (file2.getAbsolutePath().endsWith(".zip")) {
                    linkedList.add(file2.getAbsolutePath().replace(".zip", ""));
                    FileUtils.unzip(file2.getAbsolutePath());
                    if (!file2.delete()) {
                        new StringBuilder("Failed to delete ").append(file2.getName());
                    }
                }
            }
        }
        return linkedList;
    }

    private static JSONArray readJsonArray(File file) throws IOException {
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            FileChannel channel = fileInputStream.getChannel();
            // The whole file is memory-mapped and decoded with the platform default charset; an
            // empty file becomes an empty array, text that is not a JSON array gives null, and I/O
            // errors reach the caller.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
            String charBuffer = Charset.defaultCharset().decode(buffer).toString();
            if (charBuffer.equals("")) {
                return new JSONArray("[]");
            }
            return new JSONArray(charBuffer);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void addPending(String key, String entry) {
        Set<String> set = keyedSets.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            keyedSets.put(key, set);
        }
        set.add(entry);
    }

    // Appends the given results to the stored result file.
    public static void writeResults(JSONArray jSONArray) {
        File file = new File(FileUtils.getExternalFilesPath() + File.separator + "benchmark" + File.separator + "benchmark_result.txt");
        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The existing content must be read before the stream below opens with append false,
            // because opening it truncates the file. Stored text that is not a JSON array is left
            // as it is, and the new results are not written.
            JSONArray readJsonArray = readJsonArray(file);
            if (readJsonArray == null) {
                return;
            }
            fileOutputStream = new FileOutputStream(file, false);
            // New results go after the stored ones in their given order: stored [1,2] plus input
            // [3] writes [1,2,3].
            for (int i = 0; i < jSONArray.length(); i++) {
                readJsonArray.put(jSONArray.get(i));
            }
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.append(readJsonArray.toString());
            outputStreamWriter.close();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void cleanBenchmarkDir() {
        File file = new File(FileUtils.getExternalFilesPath() + File.separator + "benchmark");
        if (file.isDirectory()) {
            for (File file2 : file.listFiles()) {
                // benchmark_result.txt is skipped so the accumulated results outlive each cleanup;
                // if the folder is missing, nothing is done.
                if (!file2.getName().equals("benchmark_result.txt") && !FileUtils.deleteRecursively(file2)) {
                    new StringBuilder("Failed to delete ").append(file2.getName());
                }
            }
        }
    }
}
