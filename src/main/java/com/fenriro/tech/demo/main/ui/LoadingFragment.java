package com.fenriro.tech.demo.main.ui;

import app.model.ack;
import app.model.agn;
import app.model.agq;
import app.model.agr;
import app.model.agu;
import app.model.agv;
import app.model.aha;
import app.model.bjh;
import app.model.bjl;
import app.model.bnx;
import app.model.bnz;
import app.model.bob;
import app.model.boc;
import app.model.bod;
import app.model.ja;

import android.app.Activity;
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

    private final bnx configManager;
    private LoadingFinishedListener listener;

    /**
     * Sets up the config settings with developer mode off, stores them in the metadata prefs, and
     * installs the default values before any fetch runs.
     */
    public LoadingFragment() {
        configManager = bnx.a();

        bnz.a_2 configSettingsBuilder = new bnz.a_2();
        configSettingsBuilder.a_4 = false;
        bnz configSettings = configSettingsBuilder.a();
        agu metadata = configManager.j;
        // The three settings are written while holding the lock on metadata.d, so another writer
        // holding that lock cannot interleave with them.
        synchronized (metadata.d) {
            metadata.c.edit()
                    .putBoolean("is_developer_mode_enabled", configSettings.a_4)
                    .putLong("fetch_timeout_in_seconds", configSettings.b)
                    .putLong("minimum_fetch_interval_in_seconds", configSettings.c)
                    .apply();
        }
        if (configSettings.a_4) {
            Logger.getLogger(ack.class.getName()).setLevel(Level.CONFIG);
        }

        Map<String, String> defaultConfig = aha.a(configManager.b);
        // If the defaults cannot be turned into JSON, loading still goes on with no defaults
        // installed.
        try {
            agn defaults = agn.a().a(defaultConfig).a();
            configManager.g.a(defaults);
        } catch (JSONException e) {
            // defaults stay unset
        }
    }

    public static LoadingFragment newInstance() {
        return new LoadingFragment();
    }

    /**
     * Turns a last-fetch status code into a name for the failure log. Success is -1, not 0, and
     * any other code prints as "UNKNOWN [n]".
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

    /**
     * The host must implement LoadingFinishedListener; any other context makes attachment fail
     * with a ClassCastException.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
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
        long init_timeout = configManager.j.a().b().a_4 ? 0L : TimeUnit.HOURS.toSeconds(1L);
        agr fetchHandler = configManager.h;
        // Reads the flag stored by the constructor and falls back to false when the key is
        // missing.
        boolean developerMode = configManager.j.c.getBoolean("is_developer_mode_enabled", false);
        bjl task = fetchHandler.d.b().b(fetchHandler.b, new agq(fetchHandler, developerMode, init_timeout));
        task.a(configManager.d, new boc(configManager));
        task.a(bod.a_4).a(new bjh<Void>() {
            @Override
            public final void a(bjl<Void> task) {
                new StringBuilder(" REMOTE CONFIG TASK onComplete ")
                        .append("isSuccessful = ").append(task.b());
                if (task.b()) {
                    // activate the fetched config when it is newer than the active one
                    agn fetched = configManager.e.a();
                    if (fetched != null && bnx.a(fetched, configManager.f.a())) {
                        configManager.f.a(fetched).a(configManager.d, new bob(configManager));
                    }

                    // checking for forced update
                    final agv versionInfo = configManager.i;
                    // The fetched value wins over the default. With neither present the code is 0,
                    // so no update is forced.
                    Long forceUpdateValue = agv.a(versionInfo.d, "forceUpdateBeforeVersionCode");
                    long forceUpdateCode;
                    if (forceUpdateValue != null) {
                        forceUpdateCode = forceUpdateValue;
                    } else {
                        Long defaultValue = agv.a(versionInfo.e, "forceUpdateBeforeVersionCode");
                        forceUpdateCode = defaultValue != null ? defaultValue.longValue() : 0L;
                    }
                    // Only a code strictly above 16 forces the update: 17 shows the dialog, while
                    // 16 or less finishes loading.
                    if (16L < forceUpdateCode) {       // version is too old, force update
                        // If the fragment has detached by the time the task completes, no dialog
                        // is shown and onLoadingFinished is never called.
                        final Activity activity = LoadingFragment.this.getActivity();
                        if (activity != null) {
                            ja.a_2 builder = new ja.a_2(
                                    new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Dialog));
                            builder.a_4.f = builder.a_4.a.getText(R.string.update_dialog_title);
                            builder.a_4.h = builder.a_4.a.getText(R.string.update_dialog_message);
                            builder.a_4.r = false;
                            DialogInterface.OnClickListener updateListener =
                                    (di, i) -> openPlayStore(activity, di, i);
                            builder.a_4.i = builder.a_4.a.getText(R.string.update);
                            builder.a_4.k = updateListener;
                            builder.b();
                        }
                    } else {
                        notifyLoadingFinished();
                    }
                } else {
                    new StringBuilder(" REMOTE CONFIG TASK FAILURE ")
                            .append("State = ").append(fetchStatusName(configManager.j.a().a()));
                    notifyLoadingFinished();
                }
            }
        });
    }

    /**
     * Opens the store page for this package, then removes the app's task, so the outdated build
     * does not keep running.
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
