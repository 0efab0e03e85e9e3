/*
 * Runs a contact form shown over the camera screen. onSendClick checks the email and the message,
 * builds a JSON payload of both fields plus a consent block when the box is ticked, and posts it
 * asynchronously through HttpClient to a form-submission endpoint. The response callback reaches
 * views only through helpers that post to the UI thread. An error response marks a field red and
 * hides the progress, while a success toasts the returned message and closes the form by popping
 * the back stack. While the form is resumed, the camera fragment's feature is stopped, and the
 * camera screen's mail button reappears when the enter transition ends.
 */
package com.fenriro.tech.demo.main.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.Transition;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Call;
import app.model.Callback;
import app.model.ContextResources;
import app.model.HttpClient;
import app.model.HttpUrl;
import app.model.MediaType;
import app.model.Request;
import app.model.RequestBody;
import app.model.Response;
import app.model.TransitionHost;
import app.model.Util;

import com.fenriro.tech.demo.R;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInTouchFragment extends Fragment {

    /**
     * Parsed once. When it reports no charset, onSendClick encodes in UTF-8 and appends
     * charset=utf-8 to the type it sends.
     */
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    /**
     * One client per form, used for every send.
     */
    private final HttpClient httpClient = new HttpClient();
    /**
     * Assigned in onViewCreated and read by the lambdas in the response callback.
     */
    AppCompatEditText emailField;
    AppCompatEditText messageField;
    private AppCompatCheckBox consentCheckBox;
    private LinearLayout progressLayout;

    /**
     * The TransitionHost set here is the enter transition that onAttach hooks to restore the mail
     * button.
     */
    public static GetInTouchFragment newInstance() {
        GetInTouchFragment fragment = new GetInTouchFragment();
        fragment.setEnterTransition(new TransitionHost());
        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_in_touch, container, false);
    }

    /**
     * Needs the activity's mail button and the enter transition from newInstance; without either,
     * no listener is added. When the transition ends, the listener removes itself and clears the
     * enter transition, so a later attach finds null and adds none.
     */
    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        MainActivity activity = (MainActivity) getActivity();
        TransitionHost transitionHost = (TransitionHost) getEnterTransition();
        if (activity == null) return;
        View mailUs = activity.findViewById(R.id.fragment_camera_mail_us);
        if (transitionHost != null && mailUs != null) {
            transitionHost.addListener(new Transition.TransitionListener() {
                @Override
                public void b() {

                }

                @Override
                public void c() {

                }

                @Override
                public void a() {
                    // The button is shown again only if openGetInTouch hid it with GONE.
                    if (mailUs.getVisibility() == View.GONE) mailUs.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    if (mailUs.getVisibility() == View.GONE) mailUs.setVisibility(View.VISIBLE);
                    transition.removeListener(this);
                    GetInTouchFragment.this.setEnterTransition(null);
                }
            });
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting even a null click listener makes the root clickable, so taps on empty areas of
        // the form are consumed instead of reaching the camera screen beneath.
        view.setOnClickListener(null);

        ImageView ivArrowBack = (ImageView) view.findViewById(R.id.ivArrowBack);
        Button btnSend = (Button) view.findViewById(R.id.btnSend);
        emailField = (AppCompatEditText) view.findViewById(R.id.etEmail);
        emailField.setOnFocusChangeListener((view1, b) -> onEmailFocusChanged(view1, b));
        messageField = (AppCompatEditText) view.findViewById(R.id.etMessage);
        messageField.setOnFocusChangeListener((view1, b) -> onMessageFocusChanged(view1, b));
        consentCheckBox = (AppCompatCheckBox) view.findViewById(R.id.cbCheckbox);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
        ivArrowBack.setOnClickListener(v -> onCloseClick(v));
        btnSend.setOnClickListener(v -> onSendClick(v));

        TextView tvUnsubscribe = (TextView) view.findViewById(R.id.tvUnsubscribe);
        // The span covers characters 147 to 161 of the string resource, so that text in each
        // locale must be at least 161 characters long or setSpan throws. The span is drawn
        // underlined, in true black when a context exists, and opens a web page on click.
        SpannableString spannableString = new SpannableString(getString(R.string.get_in_touch_unsubscribe_text));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                if (getContext() != null) {
                    ds.setColor(ContextResources.getColor(getContext(), R.color.colorTrueBlack));
                }
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://acme.example/privacy")));
            }
        }, 147, 161, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvUnsubscribe.setText(spannableString);
        // LinkMovementMethod makes the span respond to taps, and the transparent highlight hides
        // the tap flash.
        tvUnsubscribe.setMovementMethod(LinkMovementMethod.getInstance());
        tvUnsubscribe.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Adding the form over the camera screen does not pause the camera fragment, so its feature is
     * disposed here; only the first CameraFragment found is stopped.
     */
    @Override
    public final void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CameraFragment) {
                    ((CameraFragment) fragment).stopFeature();
                    break;
                }
            }
        }
    }

    /**
     * Hides the soft keyboard of the focused view, if there is one, and then pops the back stack,
     * which closes this form; both the close button and a successful send rely on this.
     */
    final void hideKeyboard() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Returns
     * {"fields":[{"value":email,"name":"email"},{"value":message,"name":"area_of_interest"}]},
     * adding legalConsentOptions only when the box is ticked. It returns null on JSONException,
     * which onSendClick reports. The locals emailField and messageField shadow the view fields of
     * the same name.
     */
    private JSONObject buildSubmitPayload(String email, String message) {
        try {
            JSONObject result = new JSONObject();

            JSONArray fields = new JSONArray();
            JSONObject emailField = new JSONObject();
            emailField.put("value", email);
            emailField.put("name", "email");
            JSONObject messageField = new JSONObject();
            messageField.put("value", message);
            messageField.put("name", "area_of_interest");
            fields.put(emailField);
            fields.put(messageField);

            result.put("fields", fields);
            // The consent block repeats the same text in the communication entry and at consent
            // level, and sets consentToProcess to true.
            if (consentCheckBox.isChecked()) {
                JSONObject legalConsentOption = new JSONObject();

                JSONObject consent = new JSONObject();
                JSONArray consentCommunications = new JSONArray();
                JSONObject communication = new JSONObject();
                communication.put("value", true);
                communication.put("subscriptionTypeId", 999);
                communication.put("text", "I agree to receive other communications from Acme (You may not give your consent)");
                consentCommunications.put(communication);
                consent.put("communications", consentCommunications);
                consent.put("text", "I agree to receive other communications from Acme (You may not give your consent)");
                consent.put("consentToProcess", true);

                legalConsentOption.put("consent", consent);
                result.put("legalConsentOptions", legalConsentOption);
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A white background marks a valid field and a red one an invalid field; nothing changes while
     * there is no context.
     */
    private void setFieldValid(AppCompatEditText field, boolean value) {
        Context context = getContext();
        if (context != null) {
            int resId = value ? R.drawable.bg_white_rect : R.drawable.bg_red_rect;
            field.setBackgroundDrawable(ContextResources.getDrawable(context, resId));
        }
    }

    /**
     * Focusing a field clears its red mark.
     */
    private void onMessageFocusChanged(View view, boolean b) {
        if (b) {
            setFieldValid((AppCompatEditText) view, true);
        }
    }

    /**
     * Routes the progress change to the UI thread, so the network callback can call this directly.
     */
    private void setLoading(boolean loading) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> setProgressVisible(loading));
        }
    }

    /**
     * Both fields are reset to valid first. The email is checked before the message, and the
     * message only once the email passes, so at most one field turns red and one toast shows per
     * tap. A message of only spaces trims to length 0 and fails.
     */
    private void onSendClick(View view) {
        Editable emailText = emailField.getText();
        Editable messageText = messageField.getText();
        assert emailText != null && messageText != null;

        setFieldValid(messageField, true);
        setFieldValid(emailField, true);

        boolean isValidEmail = Patterns.EMAIL_ADDRESS.matcher(emailText.toString()).matches();
        if (!isValidEmail) {
            setFieldValid(emailField, false);
        }

        if (!isValidEmail) {
            Toast.makeText(getContext(), R.string.get_in_touch_wrong_email, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isValidMessage = messageText.toString().trim().length() > 0;
        if (!isValidMessage) {
            setFieldValid(messageField, false);
        }
        if (!isValidMessage) {
            Toast.makeText(getContext(), R.string.get_in_touch_wrong_message, Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject parameters = buildSubmitPayload(emailText.toString(), messageText.toString());
        if (parameters == null) {
            Toast.makeText(getContext(), R.string.get_in_touch_smth_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        // Progress is shown before the request. Every error path hides it again, while a success
        // leaves it up as the form closes.
        setLoading(true);

        // encode the body with the media type's charset, falling back to UTF-8
        MediaType mediaType = JSON_MEDIA_TYPE;
        String content = parameters.toString();
        Charset charset = Util.UTF_8;
        if (mediaType != null) {
            charset = mediaType.charset(null);
            if (charset == null) {
                charset = Util.UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }
        byte[] bytes = content.getBytes(charset);
        RequestBody requestBody = RequestBody.create(mediaType, bytes, bytes.length);
        Request.Builder requestBuilder = new Request.Builder();

        String url = "https://api.hsforms.com/submissions/v3/integration/submit/PORTAL_ID/FORM_GUID";
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }

        Request request = requestBuilder
                .url(HttpUrl.get(url))
                .method("POST", requestBody)
                .build();
        Call call = Call.newRealCall(httpClient, request, false);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Response response) {
                try {
                    // The whole body is parsed as JSON. A status of error takes the first errors
                    // entry, shows its message, hides the progress, and marks the email red for
                    // INVALID_EMAIL or the message for any other type. Otherwise inlineMessage is
                    // shown and the form closes. A missing inlineMessage, a non-JSON body or a
                    // failed read ends in the generic toast.
                    JSONObject responseBodyJson = new JSONObject(response.body.string());
                    if (responseBodyJson.has("status") && responseBodyJson.getString("status").equals("error")) {
                        JSONObject error = responseBodyJson.getJSONArray("errors").getJSONObject(0);
                        showMessageOnUiThread(error.getString("message"));
                        setLoading(false);
                        if (error.has("errorType") && error.getString("errorType").equals("INVALID_EMAIL")) {
                            runOnUiThread(() -> setFieldValid(emailField, false));
                        } else {
                            runOnUiThread(() -> setFieldValid(messageField, false));
                        }
                    } else {
                        showMessageOnUiThread(responseBodyJson.getString("inlineMessage"));
                        runOnUiThread(() -> hideKeyboard());
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(getContext(), R.string.get_in_touch_smth_wrong, Toast.LENGTH_SHORT).show());
                    setLoading(false);
                }
            }

            @Override
            public void onFailure() {
                // A failed request shows the no-internet toast and hides the progress.
                runOnUiThread(() -> Toast.makeText(getContext(), R.string.get_in_touch_no_internet, Toast.LENGTH_SHORT).show());
                setLoading(false);
            }
        });

    }

    private void onEmailFocusChanged(View view, boolean b) {
        if (b) {
            setFieldValid((AppCompatEditText) view, true);
        }
    }

    /**
     * Like runOnUiThread, but for a short toast of the given text.
     */
    private void showMessageOnUiThread(String s) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> showToast(s));
        }
    }

    /**
     * The network callback changes views through this, on the UI thread. It is dropped when there
     * is no activity.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    @SuppressWarnings("TypeMayBeWeakened")
    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private void onCloseClick(View view) {
        hideKeyboard();
    }

    /**
     * GONE, unlike INVISIBLE, lets the layout reclaim the space. Callers must be on the UI thread,
     * which setLoading ensures.
     */
    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
