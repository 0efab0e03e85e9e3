package app.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The SoC rules that FenriroApplication's preview size and effect level rest on. */
public class CpuInfoTest {

    @Test
    public void premiumSocsAreAlsoFlagshipButNotTheOtherWayRound() {
        assertTrue(CpuInfo.isPremiumSoc("Qualcomm Technologies, Inc SNAPDRAGON 855", "none"));
        assertTrue(CpuInfo.isFlagshipSoc("Qualcomm Technologies, Inc SNAPDRAGON 855", "none"));
        assertTrue(CpuInfo.isFlagshipSoc("HiSilicon Kirin 970", "Mali-G72"));
        assertFalse(CpuInfo.isPremiumSoc("HiSilicon Kirin 970", "Mali-G72"));
    }

    @Test
    public void gpuAloneAndLowerCaseNamesMatch() {
        assertTrue(CpuInfo.isPremiumSoc("unknown", "qualcomm adreno (tm) 640"));
        assertTrue(CpuInfo.isFlagshipSoc("samsung exynos 9825", "Mali"));
        assertFalse(CpuInfo.isFlagshipSoc("Intel(R) Xeon(R) CPU", "none"));
        assertFalse(CpuInfo.isPremiumSoc("Qualcomm MSM 8996", "Adreno 530"));
    }
}
