package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenriro.tech.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The tab bar and the effect list on the camera screen: a tab shows its entries and a tap picks one by its encoded index. */
@RunWith(RobolectricTestRunner.class)
public class TrackingPanelControllerTest {

    @Test
    public void tabsSwitchTheListAndATapPicksTheEntryOfThatTab() {
        EffectRegistry.populate(1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_camera);
        List<Integer> picked = new ArrayList<>();
        TrackingPanelController controller = new TrackingPanelController(activity, picked::add);
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.fragment_camera_layout_tech).getParent();
        // Both bars lie just above the tech panel host, under the screen's buttons.
        int host = screen.indexOfChild(activity.findViewById(R.id.fragment_camera_layout_tech));
        ViewGroup tabs = (ViewGroup) screen.getChildAt(host + 1);
        ViewGroup items = (ViewGroup) ((ViewGroup) screen.getChildAt(host + 2)).getChildAt(0);

        assertEquals(3, tabs.getChildCount());
        assertEquals(13, items.getChildCount());
        assertEquals("HDR stub", ((TextView) items.getChildAt(9)).getText().toString());
        items.getChildAt(9).performClick();

        tabs.getChildAt(0).performClick();
        assertEquals(9, items.getChildCount());
        assertEquals("Makeup", ((TextView) items.getChildAt(4)).getText().toString());
        items.getChildAt(4).performClick();
        assertEquals(List.of(209, 4), picked);

        // From a pick until the tech has changed, neither bar takes touches.
        controller.effectPanel.onEffectSelected();
        controller.tabPanel.onEffectSelected();
        assertFalse(items.getChildAt(0).isEnabled());
        assertFalse(tabs.getChildAt(1).isEnabled());
        controller.effectPanel.onTechChanged();
        controller.tabPanel.onTechChanged();
        assertTrue(items.getChildAt(0).isEnabled());
        assertTrue(tabs.getChildAt(1).isEnabled());
    }
}
