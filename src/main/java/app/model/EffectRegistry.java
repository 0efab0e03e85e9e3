/*
 * Keeps effect descriptors in three lists keyed 0, 1 and 2, filled by populate. An effect is
 * addressed by the code category*100+index. Lookups in any other category fall back to a one-entry
 * list holding Empty. For example, getEffect(205) splits into category 2 and index 5, which is
 * Gender & Age.
 */
package app.model;

import android.util.SparseArray;

import com.fenriro.tech.demo.tech.TechsEffectPlayer;

import java.util.ArrayList;
import java.util.List;

public final class EffectRegistry {
    /**
     * Stands in for unknown categories. Only index 0 exists, so getEffect(901) throws
     * IndexOutOfBoundsException while getEffect(900) gives Empty.
     */
    private static final List<EffectDescriptor> emptyList;
    /**
     * Keys 0, 1 and 2 are appended in ascending order, and populate only refills the lists. The
     * key set never changes.
     */
    private static final SparseArray<List<EffectDescriptor>> effectGroups = new SparseArray<>();
    static {
        effectGroups.append(0, new ArrayList<EffectDescriptor>());
        effectGroups.append(1, new ArrayList<EffectDescriptor>());
        effectGroups.append(2, new ArrayList<EffectDescriptor>());

        emptyList = new ArrayList<>();
        emptyList.add(new EffectDescriptor("Empty", EmptyEffectTech.class));
    }

    /**
     * The index must stay below 100, or the codes overlap. For example, encodeId(0, 100) and
     * encodeId(1, 0) both give 100.
     */
    public static int encodeId(int category, int id) {
        return category * 100 + id;
    }

    /**
     * All three lists are cleared and refilled in place, so repeated calls never duplicate
     * entries. The device level changes only the contents of group 2. For level 2 that group holds
     * 15 entries, and 13 otherwise.
     */
    public static void populate(int level) {
        // Group 0 ends with 9 entries and group 1 with 7, whatever the level.
        List<EffectDescriptor> prepay = effectGroups.get(0);
        List<EffectDescriptor> wip = effectGroups.get(1);
        List<EffectDescriptor> features = effectGroups.get(2);

        prepay.clear();
        wip.clear();
        features.clear();

        prepay.add(new EffectDescriptor("Glasses", TechsEffectPlayer.GlassesFeature.class));
        prepay.add(new EffectDescriptor("Sunglasses", TechsEffectPlayer.SunglassesFeature.class));
        prepay.add(new EffectDescriptor("Headdress", TechsEffectPlayer.HeaddressFeature.class));
        prepay.add(new EffectDescriptor("Accessories", TechsEffectPlayer.AccessoriesFeature.class));
        prepay.add(new EffectDescriptor("Makeup", TechsEffectPlayer.MakeupFeature.class));
        prepay.add(new EffectDescriptor("Retouch", TechsEffectPlayer.RetouchFeature.class));
        prepay.add(new EffectDescriptor("Beauty Camera", TechsEffectPlayer.BeautificationFeature.class));
        prepay.add(new EffectDescriptor("Color Correction", TechsEffectPlayer.FiltersFeature.class));
        prepay.add(new EffectDescriptor("Funny Mask", TechsEffectPlayer.MasksFeature.class));

        wip.add(new EffectDescriptor("Morphing", TechsEffectPlayer.FatThinMorphFeature.class));
        wip.add(new EffectDescriptor("Face Beautification", TechsEffectPlayer.FaceBeautification.class));
        wip.add(new EffectDescriptor("Trigger", TechsEffectPlayer.TriggerSmileFeature.class));
        wip.add(new EffectDescriptor("Multiple Face Detection", TechsEffectPlayer.MultipleFaceDetectionFeature.class));
        wip.add(new EffectDescriptor("Physics", TechsEffectPlayer.PhysicsFeature.class));
        wip.add(new EffectDescriptor("Skinned Mesh Animation", TechsEffectPlayer.SkinnedAnimationFeature.class));
        wip.add(new EffectDescriptor("LUT Post-Processing", TechsEffectPlayer.PostProcessingFeature.class));

        features.add(new EffectDescriptor("Landmarks", LandmarksTech.class));
        features.add(new EffectDescriptor("Points", PointsTech.class));
        features.add(new EffectDescriptor("Pulse", PulseTech.class));
        features.add(new EffectDescriptor("Distance to Phone", DistanceTech.class));
        features.add(new EffectDescriptor("Hair & Skin", HairSkinTech.class));
        features.add(new EffectDescriptor("Gender & Age", GenderAgeTech.class));

        // Level 2 and level 1 each get their own set of tech classes. Any other level
        // gets only stub entries. Entries built with the byte constructor are marked isStub.
        if (level == 2) {
            // Indexes from 6 on depend on the level. At level 2, index 9 is Lips and 12 is Body
            // segmentation. At level 1, index 9 is HDR and 12 is Dual Camera. A saved code such as
            // 212 therefore changes meaning with the level.
            features.add(new EffectDescriptor("Background", BackgroundUnetTech.class));
            features.add(new EffectDescriptor("Hair", HairTech.class));
            features.add(new EffectDescriptor("Skin", SkinPriorTech.class));
            features.add(new EffectDescriptor("Lips", LipsTech.class));
            features.add(new EffectDescriptor("Eye iris", IrisTech.class));
            features.add(new EffectDescriptor("HDR", HdrTech.class));
            features.add(new EffectDescriptor("Body segmentation", BodySegmentationTech.class));
            features.add(new EffectDescriptor("Hands", HandsTech.class));
        } else if (level == 1) {
            features.add(new EffectDescriptor("Background", BackgroundTech.class));
            features.add(new EffectDescriptor("Hairs", HairsTech.class));
            features.add(new EffectDescriptor("Skin", SkinTech.class));
            features.add(new EffectDescriptor("HDR", HdrStubTech.class, (byte) 0));
            features.add(new EffectDescriptor("Body segmentation", BodySegmentationStubTech.class, (byte) 0));
            features.add(new EffectDescriptor("Hands", HandsStubTech.class, (byte) 0));
        } else {
            features.add(new EffectDescriptor("Background", BodySegmentationStubTech.class, (byte) 0));
            features.add(new EffectDescriptor("Hairs", HairsStubTech.class, (byte) 0));
            features.add(new EffectDescriptor("Skin", SkinStubTech.class, (byte) 0));
            features.add(new EffectDescriptor("HDR", HdrStubTech.class, (byte) 0));
            features.add(new EffectDescriptor("Body segmentation", BodySegmentationStubTech.class, (byte) 0));
            features.add(new EffectDescriptor("Hands", HandsStubTech.class, (byte) 0));
        }
        // Dual Camera is always the last entry in group 2. Its class is DualSelfieTech only
        // for level 2.
        if (level == 2) {
            // This is index 14 (code 214) here, and index 12 (code 212) at other levels.
            features.add(new EffectDescriptor("Dual Camera", DualSelfieTech.class));
        } else {
            features.add(new EffectDescriptor("Dual Camera", DualCameraTech.class));
        }

    }

    /**
     * Before populate, groups 0 to 2 are empty, so any lookup in them throws
     * IndexOutOfBoundsException.
     */
    public static EffectDescriptor getEffect(int type) {
        int category = type / 100;
        int id = type % 100;
        return effectGroups.get(category, emptyList).get(id);
    }

    public static String getEffectName(int category, int id) {
        return effectGroups.get(category, emptyList).get(id).name;
    }

    /**
     * Gives 0 for a known group before populate, and 1 for any unknown category through the
     * fallback list.
     */
    public static int getCount(int category) {
        return effectGroups.get(category, emptyList).size();
    }


    public static String getDisplayName(int categoryId, int id) {
        EffectDescriptor effect = effectGroups.get(categoryId, emptyList).get(id);
        // Stub entries show their name followed by " stub". For example, HDR at level 1 shows "HDR
        // stub".
        return effect.name + (effect.isStub ? " stub" : "");
    }
}
