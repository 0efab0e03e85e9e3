/*
 * Builds Tech entries as the app does, by filling EffectRegistry for a level and instantiating the
 * class stored under an encoded category and id, then runs them against a CameraFrame of the app's
 * preview size. Each test calls start before reading state or panels. The checks cover the
 * TechState kind and slot, the overlay size the hair nets write into the frame, and the view each
 * entry's UI state creates for the current level.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenriro.FenriroApplication;
import com.fenriro.tech.demo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


/** The network entries of each level, picked from the registry as the app picks them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTechsTest {
    private Context context;
    private CameraFrame frame;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        frame = CameraFrame.create(FenriroApplication.getPreviewWidth(), FenriroApplication.getPreviewHeight());
    }

    /**
     * populate refills the registry for the given level, so the same category and id can give
     * another class at another level; the class must have a public no-argument constructor.
     */
    static Tech pick(int level, int category, int id) throws Exception {
        EffectRegistry.populate(level);
        return (Tech) EffectRegistry.getEffect(EffectRegistry.encodeId(category, id)).effectClass
                .getConstructor().newInstance();
    }

    @Test
    public void hairNetsOfLevelsOneAndTwoBuildTheirModelAndMaskTheCamera() throws Exception {
        Tech hairs = pick(1, 2, 7);
        hairs.start();
        TechState state = hairs.getState(frame);
        assertEquals(1, state.kind);
        assertEquals(0, state.slot);
        // Level one writes a 128x72 overlay in slot 0; the level-two entry below writes 256x144 in
        // slot 1.
        assertEquals(128, frame.overlay.width);
        assertEquals(72, frame.overlay.height);
        // Picking another entry stops this one, which frees its net.
        GpuContext graph = ((ModelBase) ReflectionHelpers.getField(hairs, "net")).graph;
        // The graph was read from the net field by reflection before stopping, so its node list
        // can be checked after stop.
        hairs.stop();
        assertTrue(graph.nodes.isEmpty());

        Tech hair = pick(2, 2, 7);
        hair.start();
        state = hair.getState(frame);
        assertEquals(1, state.kind);
        assertEquals(1, state.slot);
        assertEquals(256, frame.overlay.width);
        assertEquals(144, frame.overlay.height);
    }

    @Test
    public void eyeIrisShowsItsImagePanel() throws Exception {
        Tech iris = pick(2, 2, 10);
        iris.start();
        assertTrue(iris.getUiState().createView(context) instanceof ImageView);
    }

    @Test
    public void backgroundsRadioPicksTheMaskChannel() throws Exception {
        Tech background = pick(1, 2, 6);
        background.start();
        ViewGroup panel = (ViewGroup) background.getUiState().createView(context);
        RadioGroup main = panel.findViewById(R.id.rgMain);
        // Before any radio change the entry reports slot 1.
        assertEquals(1, background.getState(frame).slot);
        ((RadioButton) main.getChildAt(1)).setChecked(true);
        TechState state = background.getState(frame);
        assertEquals(1, state.kind);
        assertEquals(0, state.slot);
        // Checking the second button gives slot 0 at full intensity; checking rbBackground again
        // returns slot 1.
        assertEquals(1.0f, state.intensity, 0f);
        main.check(R.id.rbBackground);
        assertEquals(1, background.getState(frame).slot);
    }

    @Test
    public void aLevelZeroEntryShowsItsNoNetworkPanel() throws Exception {
        Tech background = pick(0, 2, 6);
        background.start();
        // At level 0 the entry reports kind 0, and its panel shows the no-network colour and image
        // instead of controls.
        assertEquals(0, background.getState(frame).kind);
        View view = background.getUiState().createView(context);
        assertEquals(context.getColor(R.color.no_nn_bg), ((ColorDrawable) view.getBackground()).getColor());
        ImageView image = view.findViewById(R.id.ivNoNN);
        assertEquals(R.drawable.img_no_nn_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
