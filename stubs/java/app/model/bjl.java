// Stand-in for the Play services Task (obfuscated name bjl) that the remote-config client returns:
// it completes once with a result or an exception; continuations and listeners run on the given
// executor, or on the main thread when none is given.
package app.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class bjl<T> {

    /** Continuation: the next task, from the finished one */
    public interface Continuation<T, R> {
        bjl<R> then(bjl<T> task) throws Exception;
    }

    /** SuccessContinuation: the next task, from a successful result */
    public interface SuccessContinuation<T, R> {
        bjl<R> then(T result) throws Exception;
    }

    /** OnSuccessListener */
    public interface OnSuccess<T> {
        void onSuccess(T result);
    }

    static final Executor MAIN = command -> new Handler(Looper.getMainLooper()).post(command);

    private boolean complete;
    private T result;
    private Exception error;
    private final List<Runnable> pending = new ArrayList<>();

    public static <T> bjl<T> forResult(T result) {
        bjl<T> task = new bjl<>();
        task.finish(result, null);
        return task;
    }

    /** Runs the call on the executor; the task takes its result or its exception. */
    public static <T> bjl<T> call(Executor executor, Callable<T> callable) {
        bjl<T> task = new bjl<>();
        executor.execute(() -> {
            try {
                task.finish(callable.call(), null);
            } catch (Exception e) {
                task.finish(null, e);
            }
        });
        return task;
    }

    private void finish(T value, Exception exception) {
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

    private <R> void follow(bjl<R> next, Continuation<T, R> continuation) {
        try {
            bjl<R> then = continuation.then(this);
            then.whenComplete(Runnable::run, () -> next.finish(then.result, then.error));
        } catch (Exception e) {
            next.finish(null, e);
        }
    }

    /** isSuccessful */
    public synchronized boolean b() {
        return complete && error == null;
    }

    /** continueWithTask */
    public <R> bjl<R> b(Executor executor, Continuation<T, R> continuation) {
        bjl<R> next = new bjl<>();
        whenComplete(executor, () -> follow(next, continuation));
        return next;
    }

    /** onSuccessTask, on the main thread */
    public <R> bjl<R> a(SuccessContinuation<T, R> continuation) {
        bjl<R> next = new bjl<>();
        whenComplete(MAIN, () -> follow(next, task -> {
            if (task.error != null) throw task.error;
            return continuation.then(task.result);
        }));
        return next;
    }

    /** addOnSuccessListener */
    public bjl<T> a(Executor executor, OnSuccess<? super T> listener) {
        whenComplete(executor, () -> {
            if (b()) listener.onSuccess(result);
        });
        return this;
    }

    /** addOnCompleteListener, on the main thread */
    public bjl<T> a(bjh<T> listener) {
        whenComplete(MAIN, () -> listener.a(this));
        return this;
    }
}
