package com.fenriro.tech.demo.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.view.SurfaceView;

import app.model.CameraConfig;

import app.model.EffectPlayerHelper;
import app.model.FileUtils;
import app.model.FramePool;
import app.model.RenderThreadHandler;
import app.model.Tech;
import app.model.ThreadLooper;

import com.fenriro.tech.demo.render.RenderThread;
import com.fenriro.tech.demo.tech.ui.effect_player.EffectPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** An effect-player feature loads its effect once the player is ready, and its slider reaches the effect's script. */
@RunWith(RobolectricTestRunner.class)
public class TechsEffectPlayerTest {
    private static final String MORPH = "features/Demoapp_FatThinMorph-04.00-1.001.063-c754d8e013";

    /** The effect player stand-in writes one line per call to the file named by effect_player.log. */
    private static void awaitCall(File log, String line) throws Exception {
        for (int i = 0; i < 200; i++) {
            List<String> calls = Files.readAllLines(log.toPath());
            if (calls.contains(line)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(line + " never called; calls: " + Files.readAllLines(log.toPath()));
    }

    private static void runOnRenderThread(RenderThreadHandler handler, int what) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        handler.sendMessage(handler.obtainMessage(what));
        handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void morphingLoadsItsEffectAndItsSliderCallsSetMorph() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File log = File.createTempFile("effect_player", ".log");
        System.setProperty("effect_player.log", log.getPath());

        Tech tech = new TechsEffectPlayer.FatThinMorphFeature();
        tech.start();
        awaitCall(log, "loadEffect " + MORPH);
        // The application's start copies the player's data (effects, glfx, frx) on its own thread.
        File copied = new File(FileUtils.getExternalFilesPath(), "resources_bnb_sdk/glfx/placeholder");
        for (int i = 0; i < 200 && !copied.isFile(); i++) {
            Thread.sleep(50);
        }
        assertTrue(copied.isFile());
        assertEquals(7, tech.getState(null).kind);
        // Kind 7 is drawn by the player only while the render surface is up.
        assertFalse(EffectPlayerHelper.draw());
        RenderThreadHandler render = (RenderThreadHandler) new RenderThread(
                new CameraConfig(null, new FramePool(640, 480), null, 3, 1), new Lifecycle(),
                new SurfaceView(context).getHolder(), new ThreadLooper(null)).getHandler();
        runOnRenderThread(render, RenderThreadHandler.MSG_SURFACE_CREATED);
        assertTrue(EffectPlayerHelper.draw());
        runOnRenderThread(render, RenderThreadHandler.MSG_SURFACE_DESTROYED);
        assertFalse(EffectPlayerHelper.draw());

        EffectPlayerView view = (EffectPlayerView) tech.getUiState().createView(context);
        // A new callback gets the middle value at once; then the user moves the slider.
        awaitCall(log, "callJSMethod SetMorph 0.5");
        view.onProgressChanged(view.seekBar, view.seekBar.getMax() / 4, true);
        awaitCall(log, "callJSMethod SetMorph 0.25");
        awaitCall(log, "setOnHintCallback");

        tech.stop();
        awaitCall(log, "unloadEffect");
    }
}
