/*
 * Runs the camera screen: a RenderThread draws the preview on a SurfaceView, and CameraView
 * callbacks update the widgets laid over it. The constructor takes the application's GL-thread
 * CameraConfig and its TechController and builds one ThreadLooper message target, which the
 * controller, the CameraWrapper and the RenderThread all receive. setTech swaps the TechUi shown
 * in techLayout, restyles the overlay, sets the camera state and schedules a hint; a tech message
 * reaches that TechUi only when its what matches the TechUi's order. Ten fast taps reveal the
 * frame-recording and info buttons, and recorded frames come back through onFramesCollected to be
 * shared.
 */
package com.fenriro.tech.demo.main.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.model.CameraConfig;
import app.model.CameraHandler;
import app.model.CameraView;
import app.model.ContextResources;
import app.model.DisplayUtils;
import app.model.EffectRegistry;
import app.model.IndexListener;
import app.model.PulseTech;
import app.model.RenderThreadHandler;
import app.model.Tech;
import app.model.TechController;
import app.model.TechUi;
import app.model.ThreadLooper;
import app.model.TrackingPanelController;

import com.fenriro.FenriroApplication;
import com.fenriro.tech.demo.R;
import com.fenriro.tech.demo.camera.CameraWrapper;
import com.fenriro.tech.demo.render.RenderThread;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public class CameraFragment extends Fragment implements CameraView {

    /**
     * Ring buffer of the event times of the last ten ACTION_DOWN touches on the preview. Slots not
     * yet written hold 0, so the span test counts from 0 until all ten are filled. Because the
     * array is static, its contents outlive a fragment instance, while the write index belongs to
     * each instance and starts at 0 again.
     */
    private final static long[] touchTimestamps = new long[10];

    /**
     * Handler for this fragment's messages: the message built in onRecordingFinished targets it,
     * and onDestroyView empties it.
     */
    private final ThreadLooper messageTarget;

    /**
     * When the effect index changes, both panels are told first, once the view exists and
     * cameraController is set. The effect registered at that index is then attached to the
     * controller.
     */
    private final IndexListener cameraListener = new IndexListener() {
        @Override
        public void onIndexChanged(final int index) {
            if (cameraController != null) {
                cameraController.tabPanel.onEffectSelected();
                cameraController.effectPanel.onEffectSelected();
            }
            sdkController.attach(EffectRegistry.getEffect(index));
        }
    };
    private final CameraConfig sdkManager;
    private final CameraWrapper cameraWrapper;
    @Nullable
    private final TechController sdkController;
    /**
     * Created by the no-argument constructor, so its posts run on the looper of the thread that
     * constructed the fragment.
     */
    @Nullable
    private final Handler uiHandler;
    private final Runnable hintRunnable = () -> showHint();

    /**
     * The TechUi whose view is in techLayout. It is reset when replaced, disposed by stopFeature,
     * and receives the messages whose what equals its order.
     */
    @Nullable
    private TechUi currentFeature;

    /**
     * Set to the current tech's name in setTech and sent with the frame-recording request; it is
     * null until the first setTech.
     */
    private String framesPath;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    public CameraFragment() {
        sdkManager = FenriroApplication.getGlThread();
        sdkController = sdkManager.techController;
        messageTarget = new ThreadLooper(this);
        uiHandler = new Handler();
        sdkController.setListener(messageTarget);
        cameraWrapper = new CameraWrapper(sdkManager, getLifecycle(), messageTarget);
    }

    private RenderThreadHandler renderThread;

    @Nullable
    private DialogFragment hintDialog;
    private SurfaceView surfaceView;
    private RelativeLayout errorLayout;
    @Nullable
    private TextView cameraFpsText;
    @Nullable
    private TextView techFpsText;
    @Nullable
    private FrameLayout techLayout;
    @Nullable
    private ImageButton switchCameraButton;
    @Nullable
    private ImageButton recordFramesButton;
    @Nullable
    private ImageButton showInfoButton;
    @Nullable
    private TrackingPanelController cameraController;
    private String hintMessage;
    /**
     * Mirrors the last tech's isFinished(); showTechFps updates the label only while this is true.
     */
    private boolean techFpsVisible;

    @Override
    public final View onCreateView(
        @NonNull final LayoutInflater inflater,
        @Nullable final ViewGroup container,
        @Nullable final Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    /**
     * Wires the preview surface to a new RenderThread bound to this fragment's lifecycle and keeps
     * that thread's handler. It also finds the overlay views and hooks up the buttons and the tap
     * counter.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onViewCreated(@NonNull final View root, @Nullable final Bundle state) {
        surfaceView = (SurfaceView) root.findViewById(R.id.camera_fragment_surface_view);
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceView.setOnTouchListener((view, event) -> onPreviewTouch(view, event));
        //noinspection CastToConcreteClass
        renderThread = (RenderThreadHandler) new RenderThread(sdkManager, getLifecycle(), surfaceHolder, messageTarget).getHandler();

        techFpsText = (TextView) root.findViewById(R.id.fragment_camera_text_tech_fps);
        cameraFpsText = (TextView) root.findViewById(R.id.fragment_camera_text_camera_fps);
        techLayout = (FrameLayout) root.findViewById(R.id.fragment_camera_layout_tech);
        errorLayout = (RelativeLayout) root.findViewById(R.id.errorLayout);
        switchCameraButton = (ImageButton) root.findViewById(R.id.fragment_camera_btn_switch_camera);
        switchCameraButton.setOnClickListener(view -> onSwitchCameraClick(view));

        recordFramesButton = (ImageButton) root.findViewById(R.id.fragment_camera_btn_record_frames);
        recordFramesButton.setOnClickListener(view -> onRecordFramesClick(view));

        showInfoButton = (ImageButton) root.findViewById(R.id.fragment_camera_btn_show_info);
        showInfoButton.setOnClickListener(view -> showInfoDialog(view));

        // Created only here, so the null check in cameraListener covers index changes that arrive
        // before the view exists.
        cameraController = new TrackingPanelController(getActivity(), cameraListener);

        final ImageView mailUs = (ImageView) root.findViewById(R.id.fragment_camera_mail_us);
        mailUs.setOnClickListener(view -> openGetInTouch(mailUs, view));
    }

    // ten quick taps within two seconds reveal the hidden debug buttons
    private boolean onPreviewTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stores the tap time and advances the slot, wrapping 9 to 0, so the buffer holds the
            // ten newest taps.
            touchTimestamps[currentIndexForTouchQueue] = event.getEventTime();
            currentIndexForTouchQueue = (currentIndexForTouchQueue + 1) % touchTimestamps.length;
            long firstTouch = Long.MAX_VALUE;
            long lastTouch = -Long.MAX_VALUE;
            // The min and max over all ten slots give the oldest and newest tap. For ten taps 150
            // ms apart, from 10000 to 11350, the span is 1350, under 2000, so the buttons appear.
            for (int i = (touchTimestamps.length - 1); i >= 0; i--) {
                firstTouch = Math.min(firstTouch, touchTimestamps[i]);
                lastTouch = Math.max(lastTouch, touchTimestamps[i]);
            }
            if ((lastTouch - firstTouch) < TimeUnit.SECONDS.toMillis(2)) {
                recordFramesButton.setVisibility(View.VISIBLE);
                showInfoButton.setVisibility(View.VISIBLE);
                // Removing the listener stops the counting, so the buttons stay shown for this
                // view.
                surfaceView.setOnTouchListener(null);
            }
        }
        return true;
    }

    @Override
    public final void setHintMessage(@NonNull final String hintMessage) {
        this.hintMessage = hintMessage;
    }

    private int currentIndexForTouchQueue = 0;

    private void onRecordFramesClick(final View view) {
        // Both buttons stay disabled, and the record button hidden, until onFramesCollected
        // restores them.
        recordFramesButton.setEnabled(false);
        switchCameraButton.setEnabled(false);
        recordFramesButton.setVisibility(View.INVISIBLE);
        // The active camera's handler receives the request.
        final CameraHandler handler = cameraWrapper.isFirstActive()
                ? cameraWrapper.firstCamera
                : cameraWrapper.secondCamera;
        // message 3 hands the frames path to the camera handler
        handler.sendMessage(handler.obtainMessage(3, framesPath));
    }

    private void onSwitchCameraClick(final View view) {
        cameraWrapper.switchCamera();
    }

    private void showInfoDialog(final View view) {
        final AlertDialog.Builder builder;
        //noinspection ConstantConditions
        builder = new AlertDialog.Builder(getContext());
        builder.setMessage(hintMessage);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Disposes the current TechUi on every pause. The reference is kept, so a later setTech resets
     * that same object before replacing it.
     */
    @Override
    public final void onPause() {
        super.onPause();
        stopFeature();
    }

    @Override
    public final void onDestroyView() {
        // A null token removes every pending callback and message on messageTarget, so none
        // reaches this fragment after its views are gone.
        messageTarget.removeCallbacksAndMessages(null);
        cameraController.effectPanel.release();
        super.onDestroyView();
    }

    /**
     * Package-private so GetInTouchFragment can stop the running feature while it covers this
     * screen; it does nothing when no TechUi has been shown.
     */
    final void stopFeature() {
        if (currentFeature != null) {
            currentFeature.dispose();
        }
    }

    /**
     * Adds the contact form above this screen on the back stack and hides the mail button; the
     * form shows the button again when its enter transition ends.
     */
    private void openGetInTouch(ImageView mailUs, View view) {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, GetInTouchFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
            mailUs.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from hintRunnable one second after setTech. The dialog is shown only when there is a
     * live activity, a fragment manager and a hint that is not already added.
     */
    private void showHint() {
        final AppCompatActivity appCompatActivity = ((AppCompatActivity) getActivity());
        final FragmentManager fragmentManager;
        if (appCompatActivity == null || appCompatActivity.getSupportFragmentManager() == null || hintDialog == null) {
            fragmentManager = null;
        } else {
            fragmentManager = appCompatActivity.getSupportFragmentManager();
        }
        if (fragmentManager != null && hintDialog != null && !hintDialog.isAdded()) {
            hintDialog.show(fragmentManager, "HINT_FRAGMENT_TAG");
        }
    }

    /**
     * Cancels a pending show first, so a hint scheduled for the previous tech never appears after
     * a switch, and then dismisses any hint on screen.
     */
    private void hideHint() {
        uiHandler.removeCallbacks(hintRunnable);
        if (hintDialog != null && hintDialog.isAdded()) {
            hintDialog.dismiss();
        }
    }

    @Override
    public final void showTechFps(float fps) {
        if (techFpsText != null && techFpsVisible) {
            // The English locale keeps a dot as separator and one decimal, so 29.96 becomes "30.0
            // fps" on any device.
            techFpsText.setText(String.format(Locale.ENGLISH, "%.1f fps", fps));
            techFpsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showCameraFps(final String text) {
        cameraFpsText.setText(text);
    }

    @Override
    public final void setTech(@NonNull final Tech feature) {
        framesPath = feature.getTechName();

        //noinspection ConstantConditions
        cameraController.tabPanel.onTechChanged();
        cameraController.effectPanel.onTechChanged();

        hideHint();

        // For an unfinished tech, this hides the fps label here and keeps showTechFps from showing
        // it again.
        techFpsVisible = feature.isFinished();

        final Context context = getContext();
        final TextView techFps = techFpsText;
        final ImageButton switchCamera = switchCameraButton;
        if (context != null && techFps != null && switchCamera != null) {
            final int switchDrawable;
            // Pulse techs get black fps text and the dark camera-switch icon; all other techs get
            // white text and the light icon.
            if (feature instanceof PulseTech) {
                techFps.setTextColor(ContextResources.getColor(context, R.color.colorBlack));
                switchDrawable = R.drawable.ic_flip_cam_selector_dark;
            } else {
                techFps.setTextColor(ContextResources.getColor(context, R.color.colorWhite));
                switchDrawable = R.drawable.ic_flip_cam_selector_light;
            }
            switchCamera.setImageDrawable(ContextResources.getDrawable(context, switchDrawable));
        }

        if (techFpsText != null && !feature.isFinished()) {
            techFpsText.setVisibility(View.INVISIBLE);
        }

        if (switchCameraButton != null) {
            switchCameraButton.setVisibility((feature.isEnabled()) ? View.VISIBLE : View.INVISIBLE);
        }

        // With a 300 px circle and 1920 as the second display-size entry, both scales become
        // 0.15625; techs that need no surface keep a scale of 1.
        final float progressRatio = getResources().getDimension(R.dimen.progress_circle_width)
                / DisplayUtils.getDisplaySizePixels()[1];
        surfaceView.setScaleX(feature.needsSurface() ? progressRatio : 1);
        surfaceView.setScaleY(feature.needsSurface() ? progressRatio : 1);

        // destroy current tech ui
        if (currentFeature != null) {
            // The previous TechUi is reset and its views removed before the new one is added, so
            // only one tech view sits in techLayout.
            currentFeature.reset();
            techLayout.removeAllViews();
        }
        final TechUi techUi = feature.getUiState();
        final FrameLayout techLayout = this.techLayout;
        cameraWrapper.setState(feature.getLayer());

        if (techUi != null && techLayout != null) {
            techLayout.addView(techUi.createView(techLayout.getContext()));
            // A hint resource creates a new dialog and shows it after 1000 ms through
            // hintRunnable; hideHint cancels that if the tech changes first.
            final Integer hintRes = techUi.getKey();
            if (hintRes != null) {
                hintDialog = HintDialogFragment.newInstance(getString(hintRes));
                uiHandler.postDelayed(hintRunnable, 1000);
            }
            currentFeature = techUi;
        }
    }

    @Override
    public final void onRecordingFinished(final boolean isSuccessful) {
        final TechUi techUi = currentFeature;
        // Only a successful recording for the TechUi with order 1007 is passed on. It goes as a
        // message (what 1007, arg1 -2, arg2 0) handed straight to onMessage instead of being
        // queued; any other outcome shows the error layout.
        if (isSuccessful && techUi != null && techUi.getOrder() == 1007) {
            final Message recordDoneMessage = Message.obtain(messageTarget);
            recordDoneMessage.what = 1007;
            recordDoneMessage.arg1 = -2;
            recordDoneMessage.arg2 = 0;
            techUi.onMessage(recordDoneMessage);
            hideHint();
        } else {
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onFramesCollected(final Pair<String, String> attachment) {
        recordFramesButton.setVisibility(View.VISIBLE);
        recordFramesButton.setEnabled(true);
        switchCameraButton.setEnabled(true);
        final String filePath = attachment.second;
        final Context activity = getContext();
        String failMessage = "Frames Collection error";
        // With no file path, the default failure toast is shown; with no context, no toast is.
        if (activity != null && filePath != null) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // The authority must match a FileProvider declared for this package name plus the
            // suffix, and the file must lie under that provider's configured paths, or
            // getUriForFile throws IllegalArgumentException.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    activity,
                    activity.getPackageName() + ".com.fenriro.provider",
                    new File(filePath)
            ));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Acme SDK Frames Collection");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_TEXT, attachment.first);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(Intent.createChooser(intent, "Send file..."));
                return;
            } catch (ActivityNotFoundException e) {
                // When no app can take the chooser intent, the toast says so instead of showing
                // the generic error.
                failMessage = "There are no share clients installed.";
            }
        }
        if (activity != null) {
            Toast.makeText(activity, failMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onTechMessage(@Nullable final Message message) {
        final TechUi techUi = currentFeature;
        // Messages are forwarded only when their what equals the current TechUi's order, so
        // messages meant for another tech are dropped.
        if (techUi != null && techUi.getOrder() == message.what) {
            techUi.onMessage(message);
        }
    }

    @Override
    public final void showUserMessage(final String userMessage) {
        if (userMessage != null) {
            Toast.makeText(getContext(), userMessage, Toast.LENGTH_LONG).show();
        }
    }
}
