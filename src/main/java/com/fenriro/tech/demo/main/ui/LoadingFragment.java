/*
 * Shows a loading screen while remote config values are fetched, then either tells the host
 * activity that loading is done or blocks the app with an update dialog. The constructor writes
 * the config settings and loads the XML defaults; onAttach takes the host as the
 * LoadingFinishedListener; onViewCreated starts the fetch chain, whose completion callback
 * activates newer values, reads "forceUpdateBeforeVersionCode" and picks between the dialog and
 * notifyLoadingFinished. A failed fetch still finishes loading, so it does not keep the app on
 * this screen.
 */
package com.fenriro.tech.demo.main.ui;

import app.model.ack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenriro.tech.demo.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ActivateSuccessListener;
import com.google.firebase.remoteconfig.FetchSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.VoidTaskContinuation;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;
import com.google.firebase.remoteconfig.internal.FetchIfExpiredContinuation;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

/**
 * Fragment that shows loading UI while the remote config is fetched
 */
public class LoadingFragment extends Fragment {

    public interface LoadingFinishedListener {
        void onLoadingFinished();
    }

    /**
     * Shared remote config instance whose metadata, caches, handlers and executors are used
     * directly below.
     */
    private final FirebaseRemoteConfig configManager;
    /**
     * The attached activity, set in onAttach and read only by notifyLoadingFinished.
     */
    private LoadingFinishedListener listener;

    public LoadingFragment() {
        configManager = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        configSettingsBuilder.developerModeEnabled = false;
        FirebaseRemoteConfigSettings configSettings = configSettingsBuilder.build();
        // Settings go straight into the metadata preferences under keys that onViewCreated later
        // reads, such as "is_developer_mode_enabled".
        ConfigMetadataClient metadata = configManager.frcMetadata;
        // The three settings are written while holding the lock on metadata.frcInfoLock, so another writer
        // holding that lock cannot interleave with them.
        synchronized (metadata.frcInfoLock) {
            metadata.frcMetadata.edit()
                    .putBoolean("is_developer_mode_enabled", configSettings.developerModeEnabled)
                    .putLong("fetch_timeout_in_seconds", configSettings.fetchTimeoutInSeconds)
                    .putLong("minimum_fetch_interval_in_seconds", configSettings.minimumFetchInterval)
                    .apply();
        }
        if (configSettings.developerModeEnabled) {
            Logger.getLogger(ack.class.getName()).setLevel(Level.CONFIG);
        }

        // Defaults from the XML resource are stored in defaultConfigsCache, which the force-update
        // check falls back to when the activated configs lack the key.
        Map<String, String> defaultConfig = DefaultsXmlParser.getDefaultsFromXml(configManager.context);
        try {
            ConfigContainer defaults = ConfigContainer.newBuilder().replaceConfigsWith(defaultConfig).build();
            configManager.defaultConfigsCache.put(defaults);
        } catch (JSONException e) {
            // defaults stay unset
        }
    }

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    /**
     * Turns a last-fetch status into a name for the failure branch; any other value gives, for
     * example, "UNKNOWN [5]" for 5.
     */
    private static String fetchStatusName(int state) {
        switch (state) {
            case 0:
                return "LAST_FETCH_STATUS_NO_FETCH_YET";
            case 1:
                return "LAST_FETCH_STATUS_FAILURE";
            case -1:
                return "LAST_FETCH_STATUS_SUCCESS";
            case 2:
                return "LAST_FETCH_STATUS_THROTTLED";
            default:
                return "UNKNOWN [" + state + "]";
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LoadingFinishedListener; otherwise the cast fails and is
        // rethrown with the host named in the message.
        try {
            listener = (LoadingFinishedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnLoadingFinishedListener");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // In developer mode init timeout is 0, in other case it is 1 hour
        long init_timeout = configManager.frcMetadata.getInfo().getConfigSettings().developerModeEnabled ? 0L : TimeUnit.HOURS.toSeconds(1L);
        // Starts from the fetched-configs cache and hands it, the developer flag and init_timeout
        // to FetchIfExpiredContinuation on the fetch handler's executor.
        ConfigFetchHandler fetchHandler = configManager.fetchHandler;
        boolean developerMode = configManager.frcMetadata.frcMetadata.getBoolean("is_developer_mode_enabled", false);
        Task<ConfigContainer> task = fetchHandler.fetchedConfigsCache.get().continueWithTask(fetchHandler.executor, new FetchIfExpiredContinuation(fetchHandler, developerMode, init_timeout));
        // FetchSuccessListener runs on the config executor when the chained task succeeds.
        task.addOnSuccessListener(configManager.executor, new FetchSuccessListener(configManager));
        // The task is mapped to Task<Void> so the completion listener sees only success or
        // failure, not the configs.
        task.onSuccessTask(VoidTaskContinuation.INSTANCE).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public final void onComplete(Task<Void> task) {
                new StringBuilder(" REMOTE CONFIG TASK onComplete ")
                        .append("isSuccessful = ").append(task.isSuccessful());
                if (task.isSuccessful()) {
                    // activate the fetched config when it is newer than the active one
                    ConfigContainer fetched = configManager.fetchedConfigsCache.getBlocking();
                    if (fetched != null && FirebaseRemoteConfig.isFetchedFresh(fetched, configManager.activatedConfigsCache.getBlocking())) {
                        configManager.activatedConfigsCache.put(fetched).addOnSuccessListener(configManager.executor, new ActivateSuccessListener(configManager));
                    }

                    // checking for forced update
                    final ConfigGetParameterHandler versionInfo = configManager.getHandler;
                    // The threshold comes from the activated configs, then from the XML defaults,
                    // then 0 when neither has it.
                    Long forceUpdateValue = ConfigGetParameterHandler.getLongFromCache(versionInfo.activatedConfigsCache, "forceUpdateBeforeVersionCode");
                    long forceUpdateCode;
                    if (forceUpdateValue != null) {
                        forceUpdateCode = forceUpdateValue;
                    } else {
                        Long defaultValue = ConfigGetParameterHandler.getLongFromCache(versionInfo.defaultConfigsCache, "forceUpdateBeforeVersionCode");
                        forceUpdateCode = defaultValue != null ? defaultValue.longValue() : 0L;
                    }
                    // Example: a value of 17 shows the dialog, while 16, or 0 from a missing key,
                    // goes on to notifyLoadingFinished.
                    if (16L < forceUpdateCode) {       // version is too old, force update
                        final Activity activity = LoadingFragment.this.getActivity();
                        // The activity may be gone by the time this callback runs; then neither
                        // the dialog nor notifyLoadingFinished happens.
                        if (activity != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Dialog));
                            builder.setTitle(R.string.update_dialog_title);
                            builder.setMessage(R.string.update_dialog_message);
                            // Not cancelable, so the update button is the only way out of the
                            // dialog.
                            builder.setCancelable(false);
                            DialogInterface.OnClickListener updateListener =
                                    (di, i) -> openPlayStore(activity, di, i);
                            builder.setPositiveButton(R.string.update, updateListener);
                            builder.show();
                        }
                    } else {
                        notifyLoadingFinished();
                    }
                } else {
                    // Loading still finishes on failure, so the app moves on with whatever config
                    // it already has.
                    new StringBuilder(" REMOTE CONFIG TASK FAILURE ")
                            .append("State = ").append(fetchStatusName(configManager.frcMetadata.getInfo().getLastFetchStatus()));
                    notifyLoadingFinished();
                }
            }
        });
    }

    /**
     * Opens the store listing for this app's package, then ends the activity and its task so the
     * user leaves for the update; NEW_TASK keeps the store outside the task that
     * finishAndRemoveTask removes.
     */
    private static void openPlayStore(Activity activity, DialogInterface dialog, int which) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(marketIntent);
        activity.finishAndRemoveTask();
        dialog.cancel();
    }

    /**
     * listener is the activity set in onAttach; once the fragment has detached, as when its
     * activity is destroyed by a turn of the device, that activity is not called.
     */
    private void notifyLoadingFinished() {
        if (getActivity() != null) {
            listener.onLoadingFinished();
        }
    }

}
