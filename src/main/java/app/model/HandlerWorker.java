package app.model;

import android.os.Handler;
import android.os.Looper;

public abstract class HandlerWorker<H extends Handler> extends Thread {
    private final Object lock = new Object();

    protected volatile boolean ready = false;
    public H handler;

    public HandlerWorker(String name) {
        super(name);
    }

    protected abstract H createHandler();

    protected void onThreadReady() {

    }

    protected void onThreadStopped() {

    }

    public void quit() {
        handler.removeCallbacksAndMessages(null);
        // myLooper is the caller's looper, so this stops the worker loop only when called on the
        // worker thread.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Starts the thread on first use and blocks until run has created the handler. A call made
     * meanwhile waits for that one; a later call, also after the loop has ended, returns the
     * handler without starting the thread again.
     */
    public final synchronized H getHandler() {
        if (getState() == State.NEW) {
            super.start();
            awaitReady();
        }
        return handler;
    }

    /**
     * Waits through interrupts, since callers need the handler; the interrupt is kept for the
     * caller to see.
     */
    protected final void awaitReady() {
        boolean interrupted = false;
        synchronized (lock) {
            while (!ready) {
                try {
                    lock.wait();
                }
                catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override public void run() {
        Looper.prepare();
        handler = createHandler();
        onThreadReady();
        // ready is set after the handler exists, so waiters never get a null handler.
        synchronized (lock) {
            ready = true;
            lock.notify();
        }
        Looper.loop();
        onThreadStopped();
        synchronized (lock) {
            ready = false;
        }
    }
}
