/*
 * Runs application startup. It records the application context, sets up files, assets and
 * preferences, and reads a CPU/GPU JSON description to choose a CPU tier and a camera preview
 * size. It then starts a GL renderer thread and registers effects according to that thread's
 * OpenGL ES version. The chosen values live in static fields read through the static getters, so
 * they mean something only after onCreate has run. getTransferUtility separately builds an S3
 * transfer client the first time it is called.
 */
package com.fenriro;

import app.model.AnalyticsEvents;
import app.model.AppContext;
import app.model.CameraConfig;
import app.model.CipherStrings;
import app.model.CpuInfo;
import app.model.EffectPlayerHelper;
import app.model.EffectRegistry;
import app.model.FileUtils;
import app.model.GlCoreThread;
import app.model.PrefsHolder;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.fenriro.internal.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

public class FenriroApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    private static TransferUtility transferUtility;

    static {
        System.loadLibrary("bnb_effect_player_wrap");
    }

    private static CameraConfig glThread;
    public static TransferUtility getTransferUtility() {
        // Built once and cached, so later calls return the same client. It needs
        // AppContext.appContext, which onCreate sets.
        if (transferUtility == null) {
            String c = CipherStrings.decrypt();

            // Lines: access key, secret key, bucket
            String[] result = c.split("\n");

            BasicAWSCredentials awsCreds = new BasicAWSCredentials(result[0], result[1]);
            AmazonS3 s3Client = new AmazonS3Client(awsCreds);
            Region USA = Region.getRegion(Regions.US_WEST_1);
            s3Client.setRegion(USA);

            TransferUtility.Builder builder = TransferUtility.builder();
            builder.appContext = AppContext.appContext.getApplicationContext();
            builder.defaultBucket = result[2];
            builder.s3 = s3Client;
            transferUtility = builder.build();
        }
        return transferUtility;

    }

    /**
     * Defaults kept when the CPU description cannot be parsed: tier 1, high performance and a
     * 1280x720 preview.
     */
    private static int cpuTier = 1;
    private static boolean highPerformance = true;
    private static int previewWidth = 1280;
    private static int previewHeight = 720;
    private static boolean deviceFlag = false;

    public static CameraConfig getGlThread() {
        return glThread;
    }

    public static int getCpuTier() {
        return cpuTier;
    }

    public static boolean isHighPerformance() {
        return highPerformance;
    }

    public static int getPreviewWidth() {
        return previewWidth;
    }

    public static int getPreviewHeight() {
        return previewHeight;
    }
    /**
     * A 640 preview width, chosen only for slow devices, is reported as 1280; every other width
     * passes through unchanged.
     */
    public static int getAdjustedWidth() {
        return (previewWidth == 640) ? 1280 : previewWidth;
    }

    /**
     * Mirrors getAdjustedWidth: a height of 480 is reported as 720.
     */
    public static int getAdjustedHeight() {
        return (previewHeight == 480) ? 720 : previewHeight;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppContext.appContext = getApplicationContext().getApplicationContext();

        FileUtils.init(this);
        NativeLib.setupAssetsManager(getAssets());

        PrefsHolder.prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        try {
            // Any parse failure or missing key leaves the defaults above in place and only prints
            // the stack trace.
            final String cpuEnv = Utils.cpuEnv();
            final JSONObject obj = new JSONObject(cpuEnv);
            final int cpuSlowCores = obj.getInt("cpu_slow_cores");
            final int cpuTotalCores = obj.getInt("cpu_total_cores");
            final String cpu = obj.getString("cpu");
            final String gpu = obj.getString("gpu");
            boolean slowDevice = false;
            // Worked example: 8 cores that are all slow give tier 3, 4 cores that are all slow
            // give tier 2, and any fast core gives tier 1.
            final boolean allCoresSlow = cpuSlowCores == cpuTotalCores;
            if (allCoresSlow) {
                slowDevice = true;
                if (cpuTotalCores > 4) {
                    cpuTier = 3;
                } else {
                    cpuTier = 2;
                }
            } else {
                cpuTier = 1;
            }
            highPerformance = !allCoresSlow;
            deviceFlag = CpuInfo.isFlagshipSoc(cpu, gpu);
            // A premium SoC takes priority over slowness for the preview size; a non-premium
            // device with a fast core keeps the default 1280x720.
            if (CpuInfo.isPremiumSoc(cpu, gpu)) {
                previewWidth = 1920;
                previewHeight = 1080;
            } else if (slowDevice) {
                previewWidth = 640;
                previewHeight = 480;
            }
            CpuInfo.loadFromJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnalyticsEvents.analytics = FirebaseAnalytics.getInstance(this);

        EffectPlayerHelper.copyResourcesAsync();

        // Created with the preview size just chosen, so the CPU classification above must run
        // first.
        glThread = new GlCoreThread(previewWidth, previewHeight,"BaseGlThread").startRenderer();

        final boolean deviceFlagFinal = deviceFlag;

        // Effect level: 2 for OpenGL ES 3.1 or later on a flagship SoC, 1 for ES 3.1 or later
        // otherwise, and 0 for anything else, such as ES 3.0 or 2.x.
        EffectRegistry.populate((glThread.glMajorVersion == 3 && glThread.glMinorVersion > 0) ? ((deviceFlagFinal) ? 2 : 1) : 0);
    }
}
