/*
 * Runs FileUtils' device-info reporting under Robolectric and reads back the zips it leaves in the
 * files directory. The basic report is sent twice, first without and then with a network country,
 * to check its fields, its launch counter and its file naming. The dual-camera report is sent
 * twice to check that only the first call counts.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

/**
 * The device-info reports. Their upload stops at FenriroApplication.getTransferUtility (the
 * credentials stay hidden), so each report's zip stays in the app's files dir, where it is read.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReportTest {

    /**
     * Finds the one zip in the files dir whose name starts with the prefix, asserts that its first
     * entry is deviceInfo.json, and parses that entry as JSON. No match or several matches fail
     * the count assertion.
     */
    private static JSONObject report(String prefix) throws Exception {
        File[] zips = RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.startsWith(prefix));
        assertEquals(prefix, 1, zips.length);
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zips[0]))) {
            assertEquals("deviceInfo.json", zip.getNextEntry().getName());
            return new JSONObject(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void basicReportIsZippedWithItsFieldsAndLaunchCountsUp() throws Exception {
        TelephonyManager telephony = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // A null country ISO shows up as an empty field, and the zip's name then starts with
        // _info.
        shadowOf(telephony).setNetworkCountryIso(null);
        // The host has no device id of its own.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5eed");
        FileUtils.sendBasicDeviceInfo();
        JSONObject first = report("_info");
        // With a country set, the upper-cased ISO leads the second zip's name, so the two reports
        // are told apart by prefix.
        shadowOf(telephony).setNetworkCountryIso("us");
        FileUtils.sendBasicDeviceInfo();
        JSONObject second = report("US_info");

        assertEquals(1, first.getInt("Launch"));
        assertEquals(2, second.getInt("Launch"));
        assertEquals("", first.getString("Network_Country_Iso"));
        assertEquals("us", second.getString("Network_Country_Iso"));
        for (String field : new String[]{"Version", "OS", "Model", "Brand", "SOC", "GPU", "Network_Operator"}) {
            assertTrue(field, second.has(field));
        }
        assertEquals("5eed", second.getString("ID"));
        assertEquals(CpuInfo.getCpuName(), second.getString("SOC"));
        second.getJSONArray("Cores");
        assertTrue(second.getJSONArray("ABIs").length() > 0);
        assertFalse(second.has("Dual_Cam_Supported"));
    }

    @Test
    public void dualReportIsSentOnceWithTheErrorCode() throws Exception {
        FileUtils.sendDualCamInfoOnce(3);
        // The repeat call is ignored, so the stored error stays 3 rather than -1.
        FileUtils.sendDualCamInfoOnce(-1);
        JSONObject report = report("_dual");
        assertFalse(report.getBoolean("Dual_Cam_Supported"));
        assertEquals(3, report.getInt("Dual_Cam_Error"));
    }
}
