/*
 * Drives the frame pipeline under Robolectric. Frames are handed to the pool as the camera thread
 * would, the processing thread started by GlCoreThread publishes them with the attached tech's
 * state, and a RenderThread is fed render messages directly. Tech swaps are observed through a
 * listener queue, and every wait is bounded by polling or by a latch posted behind earlier work.
 * The last test runs CameraWrapper's camera threads against an ImageReader and checks that a
 * paused pool takes the back camera's frames back instead of growing.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Lifecycle;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceView;

import com.fenriro.AppStart;
import com.fenriro.FenriroApplication;
import com.fenriro.tech.demo.camera.CameraWrapper;
import com.fenriro.tech.demo.render.RenderThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Camera frames through the processing thread to the renderer, on the GPU stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FramePipelineTest {

    /** A tech as the registry names them: public, with a public no-argument constructor. */
    public static class SingleTech implements Tech {
        /**
         * One state object shared by every instance, so a test can check that the pipeline stored
         * exactly this object on the frame.
         */
        static final TechState STATE = new TechState(1);
        /**
         * These fields are static and volatile because the pipeline builds and runs the tech on
         * its own thread while the test thread reads them.
         */
        static volatile boolean started;
        static volatile CameraFrame seen;

        @Override
        public int getLayer() {
            return 2;
        }

        @Override
        public void start() {
            started = true;
        }

        @Override
        public TechState getState(CameraFrame frame) {
            seen = frame;
            return STATE;
        }

        @Override
        public Message createMessage(CameraFrame frame) {
            return null;
        }

        @Override
        public String getTechName() {
            return "test";
        }

        @Override
        public void stop() {
        }

        @Override
        public boolean isFinished() {
            return false;
        }

        @Override
        public boolean needsSurface() {
            return false;
        }

        @Override
        public TechUi getUiState() {
            return null;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    /**
     * Differs from SingleTech only by layer 3; with it attached, a published front frame carries
     * the back frame as previousFrame.
     */
    public static class DualTech extends SingleTech {
        @Override
        public int getLayer() {
            return 3;
        }
    }

    private CameraConfig config;
    /**
     * Filled by the controller's listener on the processing thread; attach polls it to learn when
     * a swap has happened.
     */
    private final BlockingQueue<Tech> techs = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        AppContext.appContext = RuntimeEnvironment.getApplication();
        // Starts a GL thread at 640 x 480 and keeps the config whose frame pool and tech
        // controller the tests drive.
        config = new GlCoreThread(640, 480, "BaseGlThread").startRenderer();
        config.techController.setListener(new TechListener() {
            @Override
            public void setTech(Tech tech) {
                techs.add(tech);
            }

            @Override
            public void onMessage(Message msg) {
            }

            @Override
            public void onFpsChanged(float fps, float millis) {
            }
        });
    }

    /** The camera thread's hand-off: the back camera of a dual pair fills nextFrame. */
    private CameraFrame deliver(boolean back) {
        FramePool pool = config.frameHolder;
        CameraFrame frame = pool.obtainFree();
        frame.timestamp = System.nanoTime();
        // The slot swap and notifyAll happen under the pool lock, so the processing thread never
        // sees a half-updated slot and wakes as soon as a frame arrives.
        synchronized (pool.lock) {
            if (back) {
                pool.recycle(pool.nextFrame);
                pool.nextFrame = frame;
            } else {
                pool.recycle(pool.latestFrame);
                pool.latestFrame = frame;
            }
            pool.lock.notifyAll();
        }
        return frame;
    }

    private CameraFrame awaitPublished(CameraFrame frame) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 s in all, until the newest published frame is
        // this one; returning what was found lets the caller assert on it.
        for (int i = 0; i < 500 && config.frameHolder.peekNewest() != frame; i++) {
            Thread.sleep(10);
        }
        return config.frameHolder.peekNewest();
    }

    /** The processor swaps techs between frames, so one frame is fed to let the swap happen. */
    private Tech attach(Class<?> techClass) throws InterruptedException {
        config.techController.attach(new EffectDescriptor("test", techClass));
        Tech tech = null;
        // Up to 50 rounds: each feeds a front frame so a swap can happen, then waits 100 ms for
        // setTech, for about 5 s at most.
        for (int i = 0; i < 50 && tech == null; i++) {
            deliver(false);
            tech = techs.poll(100, TimeUnit.MILLISECONDS);
        }
        return tech;
    }

    @Test
    public void cameraFrameReachesRendererAndDualTechGetsLinkedPair() throws Exception {
        CameraFrame single = deliver(false);
        assertSame(single, awaitPublished(single));
        assertNull(single.previousFrame);

        assertTrue(attach(DualTech.class) instanceof DualTech);
        CameraFrame front;
        CameraFrame back;
        FramePool pool = config.frameHolder;
        // Both deliveries happen inside one hold of the lock, since Java monitors are reentrant.
        // The processor therefore wakes to find the back and front frames together and can pair
        // them.
        synchronized (pool.lock) {
            back = deliver(true);
            front = deliver(false);
        }
        assertSame(front, awaitPublished(front));
        assertSame(front, SingleTech.seen);
        assertSame(back, front.previousFrame);
    }

    @Test
    public void attachedTechIsStartedAndItsStateLandsOnThePublishedFrame() throws Exception {
        // Reset, because the static flag keeps its value across tests in the same JVM.
        SingleTech.started = false;
        assertTrue(attach(SingleTech.class) instanceof SingleTech);
        assertTrue(SingleTech.started);
        CameraFrame frame = deliver(false);
        assertSame(frame, awaitPublished(frame));
        assertSame(SingleTech.STATE, frame.state);
    }

    @Test
    public void renderMessagesRunForKind0AndKind1Frames() throws Exception {
        FramePool pool = new FramePool(640, 480);
        // The render thread gets its own 640 x 480 pool, and a ThreadLooper with no view, which
        // drops whatever it receives.
        RenderThread renderThread = new RenderThread(new CameraConfig(null, pool, null, 3, 1), new Lifecycle(),
                new SurfaceView(RuntimeEnvironment.getApplication()).getHolder(), new ThreadLooper(null));
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // A crash on the render thread is recorded here, so the latch wait below reports it in its
        // message.
        renderThread.setUncaughtExceptionHandler((thread, error) -> failure.set(error));
        RenderThreadHandler handler = (RenderThreadHandler) renderThread.getHandler();
        // The host's clock is not the display's, so no frame is judged late here.
        renderThread.maxFrameDelay = Long.MAX_VALUE;
        handler.sendMessage(handler.obtainMessage(RenderThreadHandler.MSG_SURFACE_CREATED));
        handler.sendMessage(handler.obtainMessage(RenderThreadHandler.MSG_SURFACE_CHANGED, 1080, 1920));
        // A default-constructed state and one built with 0 each go through the same
        // publish-and-render round; the check compares against the kind each carries.
        for (TechState state : new TechState[]{new TechState(), new TechState(0)}) {
            CameraFrame frame = pool.obtainFree();
            frame.timestamp = System.nanoTime();
            frame.state = state;
            frame.obtainRenderTarget(128, 128);
            pool.publish(frame);
            long now = System.nanoTime();
            // The 64-bit nanosecond time is split into two ints to fit the message arguments: the
            // high half as (int) (now >> 32), the low half as (int) now.
            handler.sendMessage(handler.obtainMessage(RenderThreadHandler.MSG_RENDER, (int) (now >> 32), (int) now));
            // A runnable posted after the render message runs only after that message is handled,
            // because the handler runs its queue in order; its countdown shows that the frame was
            // processed.
            CountDownLatch drawn = new CountDownLatch(1);
            handler.post(drawn::countDown);
            assertTrue("render thread died: " + failure.get(), drawn.await(10, TimeUnit.SECONDS));
            assertEquals(state.kind, renderThread.lastStateKind);
        }
        handler.sendMessage(handler.obtainMessage(RenderThreadHandler.MSG_SURFACE_DESTROYED));
        CountDownLatch destroyed = new CountDownLatch(1);
        handler.post(destroyed::countDown);
        assertTrue(destroyed.await(10, TimeUnit.SECONDS));
        assertNull(failure.get());
        assertEquals(0, renderThread.droppedFrames);
    }

    /** The camera threads on a screen that is already started, with a pool that nothing takes frames from. */
    @Test
    public void camerasOfAStartedScreenHandOnlyFilledFramesAndAPausedPoolTakesBackTheBackCamerasFrames() throws Exception {
        AppStart.registerCameras();
        FramePool pool = new FramePool(FenriroApplication.getPreviewWidth(), FenriroApplication.getPreviewHeight());
        Lifecycle lifecycle = new Lifecycle();
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        CameraWrapper cameras = new CameraWrapper(new CameraConfig(null, pool, null, 3, 1), lifecycle, new ThreadLooper(null));

        // Two images reach the front camera's reader at once, so the first callback takes both.
        ImageReader reader = awaitReader(cameras.firstCamera);
        CountDownLatch held = new CountDownLatch(1);
        cameras.firstCamera.post(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        writeImage(reader);
        writeImage(reader);
        held.countDown();
        drain(cameras.firstCamera);
        assertTrue(pool.latestFrame.timestamp > 0);

        // Dual camera: the back camera fills nextFrame, and while a tech switch pauses the pool its frames go back.
        cameras.setState(3);
        reader = awaitReader(cameras.secondCamera);
        int frames = ((List<?>) ReflectionHelpers.getField(pool, "allFrames")).size();
        // Ten back-camera images while paused leave the frame count unchanged, so those frames
        // went back to the pool instead of new ones being allocated.
        pool.pause();
        for (int i = 0; i < 10; i++) {
            writeImage(reader);
            drain(cameras.secondCamera);
        }
        assertEquals(frames, ((List<?>) ReflectionHelpers.getField(pool, "allFrames")).size());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    private static ImageReader awaitReader(Handler camera) throws Exception {
        // The camera handler is a WeakHandler, and its target's imageReader field becomes non-null
        // once the reader exists; this polls up to 500 times at 10 ms.
        for (int i = 0; i < 500 && ReflectionHelpers.getField(((WeakHandler<?>) camera).getTarget(), "imageReader") == null; i++) {
            Thread.sleep(10);
        }
        drain(camera);
        return (ImageReader) ReflectionHelpers.getField(((WeakHandler<?>) camera).getTarget(), "imageReader");
    }

    /** As the sensor does: one image into the reader's surface. */
    private static void writeImage(ImageReader reader) {
        Surface surface = reader.getSurface();
        surface.unlockCanvasAndPost(surface.lockCanvas(null));
    }

    /** Waits until the thread has handled all that was sent to it before. */
    private static void drain(Handler handler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Posted work runs in order, so when this runnable counts down, everything sent before it
        // is done; 10 s bounds the wait.
        handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
