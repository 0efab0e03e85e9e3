/*
 * Fills EffectRegistry at each of its three device levels and checks per-category counts, display
 * names and the class behind encoded ids. It then builds every registered entry by class name and
 * runs it through start, one frame, its UI and stop.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.fenriro.FenriroApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The registry's three levels, and that every entry of every level runs when picked. */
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
        assertSame(DualSelfieTech.class, EffectRegistry.getEffect(214).effectClass);

        // Level 1 has 13 entries in category 2 instead of 15, and 212 maps to DualCameraTech.
        EffectRegistry.populate(1);
        assertEquals(13, EffectRegistry.getCount(2));
        assertEquals("Hairs", EffectRegistry.getDisplayName(2, 7));
        assertEquals("HDR stub", EffectRegistry.getDisplayName(2, 9));
        assertSame(DualCameraTech.class, EffectRegistry.getEffect(212).effectClass);

        // Refilling clears the lists first.
        EffectRegistry.populate(0);
        // The second fill must not add to the first; otherwise the counts would double to 26 and
        // 18.
        EffectRegistry.populate(0);
        assertEquals(13, EffectRegistry.getCount(2));
        assertEquals(9, EffectRegistry.getCount(0));
        // Level 0 keeps the level-1 counts but puts stub classes at 207 and 210.
        assertEquals("Background stub", EffectRegistry.getDisplayName(2, 6));
        assertSame(BodySegmentationStubTech.class, EffectRegistry.getEffect(210).effectClass);
        assertSame(HairsStubTech.class, EffectRegistry.getEffect(207).effectClass);
    }

    /** WorkThreadHandler builds the picked class by name; FrameProcessor starts it and asks each frame's state. */
    @Test
    public void everyEntryOfEveryLevelRunsWhenPicked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (int level = 0; level <= 2; level++) {
            EffectRegistry.populate(level);
            for (int category = 0; category <= 2; category++) {
                for (int id = 0; id < EffectRegistry.getCount(category); id++) {
                    String name = EffectRegistry.getEffect(EffectRegistry.encodeId(category, id)).effectClass.getName();
                    // The entry is built by reflection, so each registered class must be public
                    // with a public no-argument constructor; otherwise the lookup throws.
                    Tech tech = (Tech) Class.forName(name).getConstructor().newInstance();
                    CameraFrame frame = CameraFrame.create(FenriroApplication.getPreviewWidth(), FenriroApplication.getPreviewHeight());
                    tech.start();
                    // Every tech must return a non-null state for a frame after start; the message
                    // from createMessage is only required not to throw.
                    assertNotNull(name, tech.getState(frame));
                    tech.createMessage(frame);
                    TechUi ui = tech.getUiState();
                    // A null UI state is allowed; when there is one, it must build a view.
                    if (ui != null) {
                        assertNotNull(name, ui.createView(context));
                    }
                    tech.stop();
                }
            }
        }
    }
}
