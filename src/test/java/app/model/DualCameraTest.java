/*
 * Picks two dual-camera entries through NetworkTechsTest.pick, starts them, and checks the state
 * kind and intensity each gives for a preview-sized frame. It then drives the first tech's panel
 * with the message sent on a camera failure.
 */
package app.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.fenriro.FenriroApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dual Camera: both cameras, the mix of the level, and the panel that tells when the device cannot. */
@RunWith(RobolectricTestRunner.class)
public class DualCameraTest {
    private Context context;
    private CameraFrame frame;

    /**
     * Each test gets a fresh frame sized to the app's preview width and height.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        frame = CameraFrame.create(FenriroApplication.getPreviewWidth(), FenriroApplication.getPreviewHeight());
    }

    @Test
    public void dualCameraUsesBothCamerasAndReportsWhenTheDeviceCannot() throws Exception {
        Tech frx = NetworkTechsTest.pick(1, 2, 12);
        frx.start();
        // A tech must be started before getState; the first entry reports kind 10.
        assertEquals(10, frx.getState(frame).kind);

        Tech net = NetworkTechsTest.pick(2, 2, 14);
        net.start();
        TechState state = net.getState(frame);
        assertEquals(9, state.kind);
        // 0.5625 is 9/16, which a float holds exactly, so a zero tolerance is safe.
        assertEquals(0.5625f, state.intensity, 0f);

        TechUi panel = frx.getUiState();
        // The panel's root is a ViewGroup whose first child is the notice body, hidden until a
        // failure message arrives.
        View body = ((ViewGroup) panel.createView(context)).getChildAt(0);
        assertEquals(View.GONE, body.getVisibility());
        // What CameraFragment sends when the dual camera could not open.
        panel.onMessage(Message.obtain(null, 1007, -2, 0));
        assertEquals(View.VISIBLE, body.getVisibility());
    }
}
