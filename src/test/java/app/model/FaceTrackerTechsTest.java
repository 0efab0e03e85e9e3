/*
 * Runs four face-tracker techs (pulse, distance, hair and skin colour, gender and age) on one
 * frame, checks the message each builds, and feeds that message plus hand-built ones to each
 * tech's panel. The assertions read the resulting panel state: labels, visibility, swatch colours
 * and the mapped face box. Message codes 1001 to 1004 belong to the four panels, and floats travel
 * in int arguments as raw bits.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenriro.FenriroApplication;
import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.tech.ui.colors.HairSkinColorView;
import com.fenriro.tech.demo.tech.ui.common.RectangleView;
import com.fenriro.tech.demo.tech.ui.pulse.PulseView;
import com.fenriro.tech.demo.tech.ui.ruler.RulerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The face-tracker techs turn the tracker's result into their panel's message, and the panel turns
 * messages into its view state. The tracker stand-in finds no face; face results are fed to the
 * panels as the techs would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTrackerTechsTest {
    private Context context;
    private CameraFrame frame;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        frame = CameraFrame.create(FenriroApplication.getPreviewWidth(), FenriroApplication.getPreviewHeight());
    }

    /**
     * Starts the tech, requires kind 0 for its state on the shared frame, and returns the message
     * built from that same frame.
     */
    private Message runFrame(Tech tech) {
        tech.start();
        assertEquals(0, tech.getState(frame).kind);
        return tech.createMessage(frame);
    }

    /** Pulse and ruler panels take at most one message per display frame. */
    private static void nextDisplayFrame() throws InterruptedException {
        // 40 ms outlasts a display frame at 60 Hz (about 16.7 ms) and at 30 Hz (about 33.3 ms), so
        // the panel does not throttle the next message.
        Thread.sleep(40);
    }

    @Test
    public void pulseMeasuresLosesTheFaceAndShowsTheResult() throws Exception {
        PulseTech tech = new PulseTech();
        Message msg = runFrame(tech);
        // For the pulse panel, arg1 drives the state. A value of 0 gives state 1 with the
        // face-in-frame text. A value of -2 gives state 0 with the face-not-in-frame text and the
        // face-lost view. A positive value such as 72 gives state 2 and is shown as the result.
        assertEquals(1002, msg.what);
        assertEquals(0, msg.arg1);

        PulsePanel panel = (PulsePanel) tech.getUiState();
        PulseView view = (PulseView) panel.createView(context);
        panel.onMessage(msg);
        assertEquals(1, view.pulseState.state);
        assertEquals(context.getString(R.string.face_in_frame), view.statusText.getText().toString());
        assertEquals(View.GONE, view.faceLostView.getVisibility());

        nextDisplayFrame();
        panel.onMessage(Message.obtain(null, 1002, -2, Float.floatToIntBits(0.3f)));
        assertEquals(0, view.pulseState.state);
        assertEquals(context.getString(R.string.face_not_in_frame), view.statusText.getText().toString());
        assertEquals(View.VISIBLE, view.faceLostView.getVisibility());

        nextDisplayFrame();
        panel.onMessage(Message.obtain(null, 1002, 72, Float.floatToIntBits(1.0f)));
        assertEquals(2, view.pulseState.state);
        assertEquals(View.GONE, view.statusText.getVisibility());
        assertEquals(View.VISIBLE, view.resultView.getVisibility());
        assertEquals("72", ((TextView) view.resultView.findViewById(R.id.tvPulse)).getText().toString());
    }

    @Test
    public void distanceClearsWithoutAFaceAndShowsInches() throws Exception {
        DistanceTech tech = new DistanceTech();
        Message msg = runFrame(tech);
        assertEquals(1001, msg.what);
        // This arg2 of 0 is what later clears the text.
        assertEquals(0, msg.arg2);

        RulerPanel panel = (RulerPanel) tech.getUiState();
        RulerView view = (RulerView) panel.createView(context);
        TextView value = (TextView) view.getChildAt(0);
        // arg1 carries 25.4f as raw bits, and arg2 1 marks a value to show; 25.4 / 2.54 = 10, so
        // the text is the ruler string for 10.
        panel.onMessage(Message.obtain(null, 1001, Float.floatToIntBits(25.4f), 1));
        assertEquals(context.getString(R.string.ruler_distance_value, "10"), value.getText().toString());
        nextDisplayFrame();
        // The message from the frame empties the text, and the next value fills it again, so
        // clearing lasts only until a new reading.
        panel.onMessage(msg);
        assertEquals("", value.getText().toString());
        nextDisplayFrame();
        panel.onMessage(Message.obtain(null, 1001, Float.floatToIntBits(25.4f), 1));
        assertEquals(context.getString(R.string.ruler_distance_value, "10"), value.getText().toString());
    }

    @Test
    public void hairAndSkinColourTheirSwatches() {
        HairSkinTech tech = new HairSkinTech();
        Message msg = runFrame(tech);
        assertEquals(1003, msg.what);

        HairSkinColorPanel panel = (HairSkinColorPanel) tech.getUiState();
        View root = panel.createView(context);
        HairSkinColorView hair = root.findViewById(R.id.panel_colors_hairs);
        HairSkinColorView skin = root.findViewById(R.id.panel_colors_skin);
        // arg1 and arg2 are ARGB colours for hair and skin, and each lands unchanged as its
        // swatch's background fill.
        panel.onMessage(Message.obtain(null, 1003, 0xFF402010, 0xFFC08060));
        assertEquals(0xFF402010, fill(hair));
        assertEquals(context.getString(R.string.hair_color), text(hair));
        assertEquals(0xFFC08060, fill(skin));
        // -1: no hair found, the swatch is cleared and says so.
        panel.onMessage(Message.obtain(null, 1003, -1, 0xFFC08060));
        assertEquals(0, fill(hair));
        assertEquals(context.getString(R.string.hair_bold), text(hair));
    }

    @Test
    public void genderAndAgeFrameTheFaceWithItsLabels() {
        GenderAgeTech tech = new GenderAgeTech();
        Message msg = runFrame(tech);
        assertEquals(1004, msg.what);
        // With no face, age and gender both come back as -1, and this message later clears both
        // labels to null.
        assertEquals(-1, msg.arg1);
        assertEquals(-1, msg.arg2);

        AgeGenderPanel panel = (AgeGenderPanel) tech.getUiState();
        FrameLayout root = (FrameLayout) panel.createView(context);
        RectangleView rectangle = (RectangleView) root.getChildAt(0);
        // A measured 480 x 640 layout gives the rectangle its scale, so frame coordinates can be
        // mapped into the view.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 640);
        // arg1 31 is the age, arg2 1 selects the female label, and obj is the face box.
        panel.onMessage(Message.obtain(null, 1004, 31, 1, new RectF(200, 100, 280, 200)));
        assertEquals(context.getString(R.string.age, 31), rectangle.valueText);
        assertEquals(context.getString(R.string.gender, context.getString(R.string.gender_female)), rectangle.headerText);
        // Horizontally, the box scales about the view's centre x of 240, so left 200 maps to (200
        // - 240) * scale + 240. Vertically, it scales from 0, so bottom 200 maps to 200 * scale.
        assertEquals((200 - 240) * rectangle.scale + 240, rectangle.bounds.left, 0.01f);
        assertEquals(200 * rectangle.scale, rectangle.bounds.bottom, 0.01f);

        panel.onMessage(msg);
        assertNull(rectangle.valueText);
        assertNull(rectangle.headerText);
    }

    private static int fill(HairSkinColorView view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    private static String text(HairSkinColorView view) {
        return ((TextView) view.getChildAt(0)).getText().toString();
    }
}
