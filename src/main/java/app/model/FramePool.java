/*
 * Pools CameraFrame objects of one size. Producers obtain a free frame and publish it, and recycle
 * hands frames back. Frames pass from producers to consumers through latestFrame and nextFrame,
 * guarded by the public lock. takeLatest and takeNextPair block on that lock. The synchronized
 * methods use the pool's own monitor instead.
 */
package app.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public final class FramePool implements Releasable {
    /**
     * Set by pause and resume, with no other use in this class.
     */
    public boolean paused;
    private CameraFrame newestFrame;
    public final Object lock = new Object();
    private final Queue<CameraFrame> freeFrames = new LinkedList<>();
    private final ArrayList<CameraFrame> allFrames = new ArrayList<>();
    private final int width;
    private final int height;
    public CameraFrame latestFrame;
    public CameraFrame nextFrame;
    private CameraFrame previousFrame;

    public FramePool(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Creates four frames ahead of time. obtainFree adds more on demand.
     */
    public final synchronized void allocate() {
        for (int i = 0; i < 4; i++) {
            CameraFrame frame = CameraFrame.create(width, height);
            allFrames.add(frame);
            freeFrames.add(frame);
        }
    }

    /**
     * Synchronized, since camera threads call it under lock while publish and obtainFree use the
     * same queue. A linked frame, set by takeNextPair, goes back with its owner. Null is ignored.
     */
    public final synchronized void recycle(CameraFrame frame) {
        if (frame != null) {
            if (frame.previousFrame != null) {
                freeFrames.add(frame.previousFrame);
                frame.previousFrame = null;
            }
            freeFrames.add(frame);
        }
    }

    /**
     * When the free queue is empty, a new frame is created and tracked in allFrames, so release
     * frees it too.
     */
    public final synchronized CameraFrame obtainFree() {
        CameraFrame frame = freeFrames.poll();

        if (frame == null && freeFrames.size() < 10 ) {
            frame = CameraFrame.create(width, height);
            allFrames.add(frame);
        }

        return frame;
    }


    /**
     * Keeps two published frames out of the free queue. For example, publishing A, B and C in turn
     * leaves C newest and B previous, and recycles A. A frame older than the newest is recycled at
     * once, but an equal timestamp is accepted.
     */
    public final synchronized void publish(CameraFrame target) {
        CameraFrame old = newestFrame;

        if (old != null && old.timestamp > target.timestamp) {
            // wrong timestamp
            recycle(target);
            return;
        }

        newestFrame = target;
        recycle(previousFrame);
        previousFrame = old;
    }

    /**
     * Releases every frame the pool ever created. It is not synchronized, so no other thread may
     * use the pool meanwhile. allocate can refill it afterwards.
     */
    @Override
    public final void release() {
        latestFrame = null;
        previousFrame = null;
        newestFrame = null;
        freeFrames.clear();
        for (CameraFrame frame : allFrames) {
            frame.release();
        }
        allFrames.clear();
    }

    public final synchronized CameraFrame peekNewest() {
        return newestFrame;
    }

    public final synchronized void pause() {
        paused = true;
    }

    public final synchronized void resume() {
        paused = false;
    }

    /**
     * Blocks until latestFrame is set and lock is notified, then clears the slot so each frame is
     * taken once. An interrupt gives null.
     */
    public final CameraFrame takeLatest() {
        try {
            synchronized (lock) {
                CameraFrame result;
                while ((result = latestFrame) == null) {
                    lock.wait();
                }

                latestFrame = null;
                return result;
            }
        } catch (InterruptedException ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

    public final CameraFrame takeNextPair() {
        try {
            int counter = 0;
            synchronized (lock) {
                while (true) {
                    CameraFrame latest = latestFrame;
                    CameraFrame next = nextFrame;

                    // Each 16 ms wait that began with nextFrame empty adds one to counter. After
                    // six such waits, at least about 96 ms, latestFrame is returned alone,
                    // possibly null, and nextFrame is left as is.
                    if (counter > 5) {
                        latestFrame = null;
                        return latest;
                    }

                    if (latest != null && next != null) {
                        latestFrame = null;
                        nextFrame = null;
                        // Linking next to latest lets one recycle(latest) return both frames.
                        latest.previousFrame = next;
                        return latest;
                    }

                    lock.wait(16);
                    if (next == null) {
                        counter++;
                    }
                }
            }
        } catch (InterruptedException ignored) {
            ignored.printStackTrace();
        }

        return null;
    }
}
