/*
 * Reports CPU details for benchmark output and classifies a chip by its name. A static initializer
 * reads each core's maximum frequency from Linux sysfs once, when the class loads, into cpuCount
 * and maxFreqGhz, and appendCpuFreqs later writes those values as a JSON string array. The CPU and
 * GPU names are not detected here: they are set only by loadFromJson and are null before it runs.
 * isFlagshipSoc and isPremiumSoc test uppercased names against fixed vendor, family and
 * model-number lists through matchesModel and matchesModelRange.
 */
package app.model;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class CpuInfo {
    private static String cpuName;
    private static String gpuName;
    private static final int cpuCount;
    private static final float[] maxFreqGhz;

    /**
     * Runs plain substring tests on an already uppercased name and returns 1 or 0 so callers can
     * add up hits; "QUALCOMM SNAPDRAGON 845" checked against QUALCOMM, SNAPDRAGON and 845 returns
     * 1.
     */
    private static int matchesModel(String name, String vendor, String family, int model) {
        if (name.contains(vendor) && name.contains(family) && name.contains(Integer.toString(model))) {
            return 1;
        }
        return 0;
    }

    /**
     * Same test as matchesModel for every number from firstModel to lastModel inclusive.
     */
    private static int matchesModelRange(String name, String vendor, String family, int firstModel, int lastModel) {
        for (int model = firstModel; model <= lastModel; model++) {
            if (name.contains(vendor) && name.contains(family) && name.contains(Integer.toString(model))) {
                return 1;
            }
        }
        return 0;
    }

    public static String getCpuName() {
        return cpuName;
    }

    // Returns the first line of the file, or null if it cannot be read.
    private static String readFirstLine(String str) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(str));
            return bufferedReader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the maximum frequency, not the current one, for each core whose scaling_cur_freq can
     * be read. The array is always closed, so with no readable core it is "[]".
     */
    public static void appendCpuFreqs(StringBuilder sb) {
        sb.append("[");
        // Marks where the first entry would begin, so a comma is written only before the second
        // and later entries; two readable cores at 2.84 and 1.78 GHz give ["2.84","1.78"].
        int start = sb.length();
        for (int i = 0; i < cpuCount; i++) {
            if (readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq") != null) {
                if (sb.length() > start) sb.append(",");
                sb.append("\"");
                // Locale.ENGLISH keeps the decimal point the same whatever the device language.
                sb.append(String.format(Locale.ENGLISH, "%.2f", Float.valueOf(maxFreqGhz[i])));
                sb.append("\"");
            }
        }
        sb.append("]");
    }

    public static void loadFromJson(JSONObject jSONObject) {
        try {
            // getString throws when a key is missing, so without "cpu" neither field changes; with
            // only "gpu" missing, cpuName is updated and gpuName keeps its old value.
            cpuName = jSONObject.getString("cpu");
            gpuName = jSONObject.getString("gpu");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * cpu is matched against the CPU patterns and gpu against the GPU pattern. Uppercasing with a
     * fixed locale keeps matching independent of the device language. Any single match makes the
     * result true.
     */
    public static boolean isFlagshipSoc(String cpu, String gpu) {
        String upperCase = cpu.toUpperCase(Locale.ENGLISH);
        String upperCase2 = gpu.toUpperCase(Locale.ENGLISH);
        // Adds up the 0 or 1 results and tests for any hit; the two ranges cover every model
        // number from 9821 to 9850 and from 981 to 1000, and only the Adreno 640 test uses the GPU
        // name.
        return matchesModel(upperCase, "SAMSUNG", "EXYNOS", 8890) + 0 + matchesModel(upperCase, "SAMSUNG", "EXYNOS", 8895) + matchesModel(upperCase, "SAMSUNG", "EXYNOS", 9810) + matchesModel(upperCase, "SAMSUNG", "EXYNOS", 9820) + matchesModelRange(upperCase, "SAMSUNG", "EXYNOS", 9821, 9850) + matchesModel(upperCase, "QUALCOMM", "MSM", 8996) + matchesModel(upperCase, "QUALCOMM", "MSM", 8998) + matchesModel(upperCase, "QUALCOMM", "SNAPDRAGON", 845) + matchesModel(upperCase, "QUALCOMM", "SNAPDRAGON", 855) + matchesModel(upperCase, "HISILICON", "KIRIN", 970) + matchesModel(upperCase, "HISILICON", "KIRIN", 980) + matchesModelRange(upperCase, "HISILICON", "KIRIN", 981, 1000) + matchesModel(upperCase2, "QUALCOMM", "ADRENO", 640) > 0;
    }

    public static String getGpuName() {
        return gpuName;
    }

    public static boolean isPremiumSoc(String cpu, String gpu) {
        String upperCase = cpu.toUpperCase(Locale.ENGLISH);
        String upperCase2 = gpu.toUpperCase(Locale.ENGLISH);
        // Overlaps the flagship list but is shorter: Exynos 9825 and Kirin 985 and 990 pass both
        // tests, while MSM 8996 and 8998 pass only the flagship one.
        return matchesModel(upperCase, "SAMSUNG", "EXYNOS", 9810) + 0 + matchesModel(upperCase, "SAMSUNG", "EXYNOS", 9820) + matchesModel(upperCase, "SAMSUNG", "EXYNOS", 9825) + matchesModel(upperCase, "QUALCOMM", "SNAPDRAGON", 845) + matchesModel(upperCase, "QUALCOMM", "SNAPDRAGON", 855) + matchesModel(upperCase2, "QUALCOMM", "ADRENO", 640) + matchesModel(upperCase, "HISILICON", "KIRIN", 980) + matchesModel(upperCase, "HISILICON", "KIRIN", 985) + matchesModel(upperCase, "HISILICON", "KIRIN", 990) > 0;
    }

    static {
        // Count the cores (up to 16) that report a maximum frequency.
        int count = 0;
        // All sixteen indices are probed, so a gap in core numbering does not stop the count.
        for (int i = 0; i < 16; i++) {
            if (readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq") != null) {
                count++;
            }
        }
        cpuCount = count;
        maxFreqGhz = new float[cpuCount];
        for (int i = 0; i < cpuCount; i++) {
            String readFirstLine = readFirstLine("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
            if (readFirstLine != null) {
                // sysfs reports kHz, so dividing by 1,000,000 gives GHz: 2841600 becomes about
                // 2.84. A core whose file cannot be read keeps 0.
                maxFreqGhz[i] = Integer.parseInt(readFirstLine) / 1000000.0f;
            }
        }
    }
}
