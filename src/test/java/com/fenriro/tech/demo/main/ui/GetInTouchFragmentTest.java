/*
 * Tests the contact form reached from the camera screen, with its requests going to a local HTTP
 * server started for each test. Each test starts from openForm with the form open, fills it
 * through send, and waits with drive or driveUntilToast for the asynchronous answer. marked and
 * progressShown read the field highlight and the progress overlay. The redirect system property
 * points the app's form client at the local port, so it is set with each new server and cleared
 * after every test.
 */
package com.fenriro.tech.demo.main.ui;

import static com.fenriro.AppStart.drive;
import static com.fenriro.AppStart.shownFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenriro.AppStart;
import com.fenriro.tech.demo.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import stubs.server.FormsServer;

/**
 * The "Get in touch" form, opened from the camera screen's mail-us button, against the forms
 * server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class GetInTouchFragmentTest {

    private HttpServer server;
    private MainActivity activity;
    private View mailUs;

    @Before
    public void openForm() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        server = FormsServer.start(0);
        System.setProperty("httpclient.redirect.api.hsforms.com", "http://127.0.0.1:" + server.getAddress().getPort());
        AppStart.registerCameras();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStart.answerCameraRequest(activity, true);
        drive(() -> shownFragment(activity) instanceof CameraFragment);
        mailUs = activity.findViewById(R.id.fragment_camera_mail_us);
        mailUs.performClick();
        // The button hides at once on click, before the form's fragment is shown.
        assertEquals(View.GONE, mailUs.getVisibility());
        drive(() -> shownFragment(activity) instanceof GetInTouchFragment);
        // The enter transition has ended: the button is back, under the form.
        assertEquals(View.VISIBLE, mailUs.getVisibility());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property keeps a later test from reaching this test's port.
        System.clearProperty("httpclient.redirect.api.hsforms.com");
    }

    private void send(String email, String message) {
        ((TextView) activity.findViewById(R.id.etEmail)).setText(email);
        ((TextView) activity.findViewById(R.id.etMessage)).setText(message);
        activity.findViewById(R.id.btnSend).performClick();
    }

    private boolean marked(int fieldId) {
        // A field counts as marked when its background colour equals that of bg_red_rect; both
        // must be GradientDrawables or the cast throws.
        int red = ((GradientDrawable) activity.getDrawable(R.drawable.bg_red_rect)).getColor().getDefaultColor();
        return ((GradientDrawable) activity.findViewById(fieldId).getBackground()).getColor().getDefaultColor() == red;
    }

    private boolean progressShown() {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return activity.findViewById(R.id.progressLayout).getVisibility() == View.VISIBLE;
    }

    private void driveUntilToast(String text) {
        // Only the latest toast is compared, so an earlier matching toast is missed if another
        // toast follows it.
        drive(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void goodSubmissionWithConsentShowsTheServersMessageAndCloses() {
        ((CheckBox) activity.findViewById(R.id.cbCheckbox)).setChecked(true);
        // The consent box is ticked first; with valid fields the progress overlay is up right
        // after the click, before the server answers.
        send("jane.doe@example.com", "Which effects run on my phone?");
        assertTrue(progressShown());
        driveUntilToast("Thanks for submitting the form.");
        drive(() -> shownFragment(activity) instanceof CameraFragment);
        assertEquals(View.VISIBLE, mailUs.getVisibility());
    }

    @Test
    public void emailTheServerRefusesIsMarkedAndTheBackKeyCloses() {
        // The doubled dot gets past the app's own check, so the address is sent and the server
        // rejects it; the server's error text becomes the toast.
        send("jane..doe@example.com", "Hello");
        driveUntilToast("Error in 'fields.email'. Invalid email address");
        // The mark and the hidden progress follow the toast, so they are awaited rather than
        // asserted at once.
        drive(() -> !progressShown() && marked(R.id.etEmail));
        assertFalse(marked(R.id.etMessage));
        assertTrue(shownFragment(activity) instanceof GetInTouchFragment);

        activity.onBackPressed();
        drive(() -> shownFragment(activity) instanceof CameraFragment);
    }

    @Test
    public void wrongInputIsCaughtBeforeSendingAndTheBackArrowCloses() {
        // An empty email is refused locally: toast and mark appear at once, with no request and no
        // progress.
        send("", "Hello");
        assertEquals(activity.getString(R.string.get_in_touch_wrong_email), ShadowToast.getTextOfLatestToast());
        assertTrue(marked(R.id.etEmail));
        assertFalse(progressShown());

        // A blank message is refused the same way, and this send clears the email's earlier mark.
        send("jane.doe@example.com", "  ");
        assertEquals(activity.getString(R.string.get_in_touch_wrong_message), ShadowToast.getTextOfLatestToast());
        assertTrue(marked(R.id.etMessage));
        assertFalse(marked(R.id.etEmail));
        assertFalse(progressShown());

        TextView privacy = activity.findViewById(R.id.tvUnsubscribe);
        Spanned text = (Spanned) privacy.getText();
        // Clicks the first clickable span in the privacy text, which should start a view intent
        // for the privacy page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://acme.example/privacy", page.getDataString());

        activity.findViewById(R.id.ivArrowBack).performClick();
        drive(() -> shownFragment(activity) instanceof CameraFragment);
    }

    @Test
    public void noServerShowsTheNoInternetMessage() {
        // With the server stopped the connection fails, which the app reports as no internet.
        server.stop(0);
        send("jane.doe@example.com", "Hello");
        driveUntilToast(activity.getString(R.string.get_in_touch_no_internet));
        drive(() -> !progressShown());
        assertTrue(shownFragment(activity) instanceof GetInTouchFragment);
    }

    @Test
    public void anAnswerThatIsNotJsonShowsTheErrorMessageAndEndsTheProgress() throws Exception {
        server.stop(0);
        // A fresh server on another free port answers every path with a 502 and an HTML body, so
        // the reply is not JSON.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // The property is re-pointed because the new server has a new port.
        System.setProperty("httpclient.redirect.api.hsforms.com", "http://127.0.0.1:" + server.getAddress().getPort());
        send("jane.doe@example.com", "Hello");
        driveUntilToast(activity.getString(R.string.get_in_touch_smth_wrong));
        drive(() -> !progressShown());
        assertTrue(shownFragment(activity) instanceof GetInTouchFragment);
    }
}
