/*
 * setResult and setException only post finish to the main looper. finish records the first
 * outcome, runs the matching listeners and drops all stored ones. A listener added after
 * completion is called at once on the adding thread, inside the lock.
 */
package com.coloros.anim;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a background load. Listeners run on the main thread: at once when added after the
 * load has ended, else when it ends. Each listener list is for success or for failure only.
 */
public class EffectiveTask<T> {
    /**
     * Bound to the main looper when constructed, so a task may be created on any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EffectiveListener<T>> successListeners = new ArrayList<>();
    private final List<EffectiveListener<Throwable>> failureListeners = new ArrayList<>();
    private T value;
    private Throwable exception;
    private boolean done;

    public synchronized EffectiveTask<T> addListener(EffectiveListener<T> listener) {
        // After a failure, a success listener is neither stored nor called; addFailureListener
        // does the same with failure listeners after a success.
        if (done && exception == null) {
            listener.onResult(value);
        } else if (!done) {
            successListeners.add(listener);
        }
        return this;
    }

    public synchronized EffectiveTask<T> addFailureListener(EffectiveListener<Throwable> listener) {
        if (done && exception != null) {
            listener.onResult(exception);
        } else if (!done) {
            failureListeners.add(listener);
        }
        return this;
    }

    void setResult(T result) {
        handler.post(() -> finish(result, null));
    }

    void setException(Throwable error) {
        handler.post(() -> finish(null, error));
    }

    private synchronized void finish(T result, Throwable error) {
        // Only the first posted outcome counts; any later setResult or setException is ignored.
        if (done) {
            return;
        }
        done = true;
        value = result;
        exception = error;
        if (error == null) {
            for (EffectiveListener<T> listener : new ArrayList<>(successListeners)) {
                listener.onResult(result);
            }
        } else {
            for (EffectiveListener<Throwable> listener : new ArrayList<>(failureListeners)) {
                listener.onResult(error);
            }
        }
        // No listener can be called again, so both lists are emptied.
        successListeners.clear();
        failureListeners.clear();
    }
}
