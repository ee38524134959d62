package com.sdk.fluidview.util;

import android.os.SystemClock;

/**
 * A timeout polled by the frames that run while it is armed: start arms it, cancel disarms it,
 * and stop, called each frame, disarms it and calls back once timeoutMs have passed since start.
 */
public final class IdleTimer {
    public interface TimerCallback {
        void onTimeout();
    }

    private final long timeoutMs;
    private final TimerCallback callback;
    private long startedAt = -1L;

    public IdleTimer(long timeoutMs, TimerCallback callback) {
        this.timeoutMs = timeoutMs;
        this.callback = callback;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void cancel() {
        startedAt = -1L;
    }

    public void stop() {
        if (startedAt >= 0 && SystemClock.elapsedRealtime() - startedAt >= timeoutMs) {
            startedAt = -1L;
            callback.onTimeout();
        }
    }
}
