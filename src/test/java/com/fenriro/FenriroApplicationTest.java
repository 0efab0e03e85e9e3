package com.fenriro;

import static org.junit.Assert.assertEquals;

import app.model.BackgroundTech;
import app.model.EffectRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FenriroApplicationTest {

    /** The host's GPU stand-in reports GLES 3.1 and the host's CPU is no flagship SoC: level 1. */
    @Test
    public void startFillsTheRegistryForGl31WithoutTheFlagshipFlag() {
        assertEquals(3, FenriroApplication.getGlThread().glMajorVersion);
        assertEquals(1, FenriroApplication.getGlThread().glMinorVersion);
        assertEquals(BackgroundTech.class, EffectRegistry.getEffect(206).effectClass);
        assertEquals("HDR stub", EffectRegistry.getDisplayName(2, 9));
    }
}
