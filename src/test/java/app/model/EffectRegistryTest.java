package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The registry's three levels, its id encoding, and that every entry can be built the way WorkThreadHandler builds it. */
@RunWith(RobolectricTestRunner.class)
public class EffectRegistryTest {
    @Test
    public void levelsHoldTheirEntriesAndCounts() {
        EffectRegistry.populate(2);
        assertEquals(9, EffectRegistry.getCount(0));
        assertEquals(7, EffectRegistry.getCount(1));
        assertEquals(15, EffectRegistry.getCount(2));
        assertSame(HairTech.class, EffectRegistry.getEffect(207).effectClass);
        assertSame(HandsTech.class, EffectRegistry.getEffect(213).effectClass);
        assertSame(DualCameraStubTech.class, EffectRegistry.getEffect(214).effectClass);

        EffectRegistry.populate(1);
        assertEquals(13, EffectRegistry.getCount(2));
        assertEquals("Hairs", EffectRegistry.getDisplayName(2, 7));
        assertEquals("HDR stub", EffectRegistry.getDisplayName(2, 9));
        assertSame(DualCameraTech.class, EffectRegistry.getEffect(212).effectClass);

        // Refilling clears the lists first.
        EffectRegistry.populate(0);
        EffectRegistry.populate(0);
        assertEquals(13, EffectRegistry.getCount(2));
        assertEquals(9, EffectRegistry.getCount(0));
        assertEquals("Background stub", EffectRegistry.getDisplayName(2, 6));
        assertSame(BodySegmentationStubTech.class, EffectRegistry.getEffect(210).effectClass);
        assertSame(HairsStubTech.class, EffectRegistry.getEffect(207).effectClass);
    }

    @Test
    public void idsRoundTripAndUnknownCategoriesFallBackToEmpty() {
        EffectRegistry.populate(2);
        assertSame(GenderAgeTech.class, EffectRegistry.getEffect(EffectRegistry.encodeId(2, 5)).effectClass);
        assertEquals("Morphing", EffectRegistry.getEffectName(1, 0));
        assertSame(EmptyEffectTech.class, EffectRegistry.getEffect(EffectRegistry.encodeId(7, 0)).effectClass);
        assertEquals(1, EffectRegistry.getCount(7));
        assertThrows(IndexOutOfBoundsException.class, () -> EffectRegistry.getEffect(215));
    }

    @Test
    public void everyEntryOfEveryLevelIsATechWithAPublicNoArgConstructor() throws Exception {
        for (int level = 0; level <= 2; level++) {
            EffectRegistry.populate(level);
            for (int category = 0; category <= 2; category++) {
                for (int id = 0; id < EffectRegistry.getCount(category); id++) {
                    Class<?> effectClass = EffectRegistry.getEffect(EffectRegistry.encodeId(category, id)).effectClass;
                    Object tech = Class.forName(effectClass.getName()).getConstructor().newInstance();
                    assertTrue(effectClass.getName(), tech instanceof Tech);
                }
            }
        }
    }
}
