// Stand-in for the Play services Task that the remote-config client returns: it completes once with
// a result or an exception; continuations and listeners run on the given executor, or on the main
// thread when none is given.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<T> {

    static final Executor MAIN = command -> new Handler(Looper.getMainLooper()).post(command);

    private boolean complete;
    private T result;
    private Exception error;
    private final List<Runnable> pending = new ArrayList<>();

    /**
     * A second call overwrites the outcome, unlike Play services, where completing a task that is
     * already complete throws IllegalStateException.
     */
    void finish(T value, Exception exception) {
        List<Runnable> run;
        synchronized (this) {
            complete = true;
            result = value;
            error = exception;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : run) {
            runnable.run();
        }
    }

    private void whenComplete(Executor executor, Runnable runnable) {
        synchronized (this) {
            if (!complete) {
                pending.add(() -> executor.execute(runnable));
                return;
            }
        }
        executor.execute(runnable);
    }

    private <R> void follow(Task<R> next, Continuation<T, Task<R>> continuation) {
        try {
            Task<R> then = continuation.then(this);
            then.whenComplete(Runnable::run, () -> next.finish(then.result, then.error));
        } catch (Exception e) {
            next.finish(null, e);
        }
    }

    public synchronized boolean isSuccessful() {
        return complete && error == null;
    }

    public <R> Task<R> continueWithTask(Executor executor, Continuation<T, Task<R>> continuation) {
        Task<R> next = new Task<>();
        whenComplete(executor, () -> follow(next, continuation));
        return next;
    }

    /** on the main thread */
    public <R> Task<R> onSuccessTask(SuccessContinuation<T, R> continuation) {
        Task<R> next = new Task<>();
        whenComplete(MAIN, () -> follow(next, task -> {
            if (task.error != null) throw task.error;
            return continuation.then(task.result);
        }));
        return next;
    }

    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        whenComplete(executor, () -> {
            if (isSuccessful()) listener.onSuccess(result);
        });
        return this;
    }

    /** on the main thread */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        whenComplete(MAIN, () -> listener.onComplete(this));
        return this;
    }
}
