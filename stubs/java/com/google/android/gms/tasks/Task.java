// Stand-in for Google Play services' Task: the result of an asynchronous call. Listeners are
// delivered on the main thread, after the call that added them returns, as the real one does.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class Task<TResult> {
    private final List<Object[]> waiting = new ArrayList<>(); // {listener, action}
    private boolean complete;
    private TResult result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // Play services throws RuntimeExecutionException here; this stub throws a plain
        // RuntimeException, so a catch of that subclass misses it.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        Exception e = getException();
        if (exceptionType.isInstance(e)) throw exceptionType.cast(e);
        return getResult();
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        whenComplete(listener, () -> {
            if (isSuccessful()) listener.onSuccess(getResult());
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        whenComplete(listener, () -> {
            Exception e = getException();
            if (e != null) listener.onFailure(e);
        });
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        whenComplete(listener, () -> listener.onComplete(this));
        return this;
    }

    /**
     * This stub ignores the activity, so the listener is not removed when the activity stops,
     * unlike Play services.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(continuation, () -> {
            try {
                Task<R> task = continuation.then(this);
                if (task == null) throw new NullPointerException("Continuation returned null");
                task.addOnCompleteListener(t -> next.getTask().finish(t.result, t.exception));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next.getTask();
    }

    /** Runs action on the main thread once this task is complete. */
    protected void whenComplete(Object listener, Runnable action) {
        synchronized (this) {
            if (!complete) {
                waiting.add(new Object[]{listener, action});
                return;
            }
        }
        post(action);
    }

    protected synchronized void removeListener(Object listener) {
        waiting.removeIf(w -> w[0] == listener);
    }

    protected void finish(TResult result, Exception exception) {
        List<Object[]> ready;
        synchronized (this) {
            if (complete) throw new IllegalStateException("Task is already complete");
            complete = true;
            this.result = result;
            this.exception = exception;
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Object[] w : ready) post((Runnable) w[1]);
    }

    /** Queues the action on the main looper (runs it at once where there is none). */
    protected static void post(Runnable action) {
        Looper main = Looper.getMainLooper();
        if (main == null) action.run();
        else new Handler(main).post(action);
    }
}
