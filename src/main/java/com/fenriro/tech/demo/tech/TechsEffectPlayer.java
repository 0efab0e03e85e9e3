/*
 * Declares the effect and feature types the demo can load, each a subclass of AbstractTech or
 * TrackedTech that passes one fixed string to its superclass constructor. Most types add nothing
 * beyond that string. FaceBeautification and FatThinMorphFeature also override getUiState to show
 * a slider and install a callback. Each slider value is then sent to the running effect through
 * EffectPlayerHelper.callJsMethod. FaceBeautification sends a JSON snapshot of one static Params
 * object that all its instances share. FatThinMorphFeature sends the bare number.
 */
package com.fenriro.tech.demo.tech;

import app.model.AbstractTech;
import app.model.EffectPlayerHelper;
import app.model.TechUi;
import app.model.TrackedTech;

import android.support.annotation.Keep;

import com.google.gson.Gson;

/**
 * Serves only as a container for the nested static classes, so it declares no members of its own.
 */
public final class TechsEffectPlayer {
    /**
     * Every plain feature class below follows the same pattern: a no-argument constructor that
     * hands its string to the superclass, with no overrides.
     */
    public static class AccessoriesFeature extends AbstractTech {
        public AccessoriesFeature() {
            super("DemoApp_Accesories-04.00-1.002.063-8dba4850ab");
        }
    }

    public static class BeautificationFeature extends AbstractTech {
        public BeautificationFeature() {
            super("DemoApp_Beautification-04.00-1.001.063-c39ac5f694");
        }
    }

    public static class FiltersFeature extends AbstractTech {
        public FiltersFeature() {
            super("DemoApp_Filters-04.00-1.002.063-f7b9607836");
        }
    }

    public static class GlassesFeature extends AbstractTech {
        public GlassesFeature() {
            super("DemoApp_Glasses-04.00-1.003.063-ab6edcb436");
        }
    }

    public static class HeaddressFeature extends AbstractTech {
        public HeaddressFeature() {
            super("DemoApp_Headdresse_02-04.00-1.004.063-a5878e2e70");
        }
    }

    public static class MakeupFeature extends AbstractTech {
        public MakeupFeature() {
            super("DemoApp_Makeup-04.00-1.001.063-976067b6be");
        }
    }

    public static class MasksFeature extends AbstractTech {
        public MasksFeature() {
            super("DemoApp_Masks-04.03-1.007.063-d746ecd506");
        }
    }

    public static class RetouchFeature extends AbstractTech {
        public RetouchFeature() {
            super("DemoApp_Retouche-04.00-1.001.063-8bf3d51c50");
        }
    }

    public static class SunglassesFeature extends AbstractTech {
        public SunglassesFeature() {
            super("DemoApp_Sunglasses-04.00-1.005.063-db2055133a");
        }
    }

    public static class FaceBeautification extends AbstractTech {
        /**
         * Static, so all FaceBeautification instances and every slider callback mutate one shared
         * Params object; values set through one instance persist into the next JSON sent by any
         * other.
         */
        private static Params params = new Params();

        public FaceBeautification() {
            super("Makeup_no_bugs");
        }

        /**
         * Keeps the class and its fields through code shrinking, because Gson reads the field
         * names by reflection; renaming a field would change the JSON key the effect receives.
         */
        @Keep
        static class Params {
            private float remove_bags_intensity = 1.0f;
            private float softlight_tex = 0.0f;
            private float final_color_correction_tex = 0.0f;
            private float final_color_correction_str = 1.0f;
            private float morph_eyes_str = 1.0f;
            private float morph_cheeks_str = 1.0f;
            private float eyes_coloring_tex = 3.0f;
            private float makeup_alpha = 0.0f;
            private float eyes_coloring_str = 1.0f;
            private float teeth_whitening_str = 1.0f;
            private float blur_lod = 0.0f;
            private float eyebrows_alpha = 0.0f;
            private float makeup_tex = 0.0f;
            private float softlight_alpha = 1.0f;
            private float skin_soft_str = 1.0f;
            private float eye_flare_alpha = 0.0f;
            private float blur_bg_enable = 0.0f;
            private float eyes_sharping_str = 1.0f;
            private float eyebrows_tex = 6.0f;
            private float morph_nose_str = 1.0f;

            /**
             * Private, so the only Params instance comes from the static initializer in
             * FaceBeautification.
             */
            private Params() {}

            /**
             * Gson serializes all twenty float fields under their declared names, for example
             * {"remove_bags_intensity":1.0,...}, building a new Gson each call.
             */
            public String toJson() {
                return new Gson().toJson(this);
            }

            /**
             * Sets nine of the twenty fields (the morph, sharpening, softening, whitening,
             * coloring, softlight alpha and final color correction strengths) to the same value.
             * The eleven others, such as the tex, makeup_alpha, blur and eyebrow fields, keep
             * their initial values. For example, update(0.5f) makes morph_nose_str 0.5 while
             * eyebrows_tex stays 6.0.
             */
            public void update(float intensity) {
                morph_nose_str = intensity;
                eyes_sharping_str = intensity;
                skin_soft_str = intensity;
                softlight_alpha = intensity;
                teeth_whitening_str = intensity;
                eyes_coloring_str = intensity;
                morph_cheeks_str = intensity;
                morph_eyes_str = intensity;
                final_color_correction_str = intensity;
            }
        }

        /**
         * Mutates the shared params before serializing, so the JSON always carries the full
         * current set of fields rather than only the changed ones.
         */
        private static void sendIntensity(float value) {
            params.update(value);
            EffectPlayerHelper.callJsMethod("onDataUpdate", params.toJson());
        }

        /**
         * Sets sliderVisible and callback on the inherited uiState on every call, replacing any earlier
         * listener.
         */
        @Override
        public final TechUi getUiState() {
            uiState.sliderVisible = true;
            // The lambda captures nothing from this instance; it routes straight to the static
            // sendIntensity and therefore to the shared params.
            uiState.callback = value -> sendIntensity(value);
            return uiState;
        }
    }

    public static class FatThinMorphFeature extends AbstractTech {
        public FatThinMorphFeature() {
            super("features/Demoapp_FatThinMorph-04.00-1.001.063-c754d8e013");
        }

        /**
         * Sends the value as its decimal string form, for example 0.25f becomes "0.25", with no
         * JSON wrapping, unlike FaceBeautification.
         */
        private static void sendMorph(float value) {
            EffectPlayerHelper.callJsMethod("SetMorph", Float.toString(value));
        }

        @Override
        public final TechUi getUiState() {
            // Uses the same pattern as FaceBeautification: each call rewrites the inherited
            // uiState's slider flag and callback and returns that same object.
            uiState.sliderVisible = true;
            uiState.callback = value -> sendMorph(value);
            return uiState;
        }
    }

    /**
     * The only type here that extends TrackedTech instead of AbstractTech.
     */
    public static class MultipleFaceDetectionFeature extends TrackedTech {
        public MultipleFaceDetectionFeature() {
            super("features/DemoApp_MultipleFaceDetection-04.00-1.001.063-f4c58dd6e8");
        }
    }

    public static class PhysicsFeature extends AbstractTech {
        public PhysicsFeature() {
            super("features/DemoApp_Physics-04.00-1.001.063-497d5b6e80");
        }
    }

    public static class PostProcessingFeature extends AbstractTech {
        public PostProcessingFeature() {
            super("features/DemoApp_Post_processing-04.00-1.000.050-6768de904d");
        }
    }

    public static class SkinnedAnimationFeature extends AbstractTech {
        public SkinnedAnimationFeature() {
            super("features/DemoApp_SkinnedAnimation-04.00-1.001.063-7ddeee7892");
        }
    }

    public static class TriggerSmileFeature extends AbstractTech {
        public TriggerSmileFeature() {
            super("features/DemoApp_TriggerSmile-04.00-1.002.050-ee547a73b0");
        }
    }

}
