/*
 * Checks CpuInfo's SoC classification on pairs of CPU and GPU names. Names match regardless of
 * case, a flagship is not always premium, and an unrelated desktop CPU is not a flagship.
 */
package app.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The SoC rules that FenriroApplication's preview size and effect level rest on. */
public class CpuInfoTest {

    @Test
    public void cpuOrGpuNamesMatchInAnyCaseAndOnlySomeFlagshipsArePremium() {
        assertTrue(CpuInfo.isFlagshipSoc("HiSilicon Kirin 970", "Mali-G72"));
        assertFalse(CpuInfo.isPremiumSoc("HiSilicon Kirin 970", "Mali-G72"));
        // The GPU name alone is enough here, because the CPU name is unknown.
        assertTrue(CpuInfo.isPremiumSoc("unknown", "qualcomm adreno (tm) 640"));
        assertTrue(CpuInfo.isFlagshipSoc("samsung exynos 9825", "Mali"));
        assertFalse(CpuInfo.isFlagshipSoc("Intel(R) Xeon(R) CPU", "none"));
    }
}
