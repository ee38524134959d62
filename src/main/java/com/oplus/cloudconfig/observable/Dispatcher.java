/*
 * Hands out schedulers that run tasks either on the Android main thread or on a shared pool of
 * five threads. There are two fixed instances: the default one, whose scheduler() wraps the pool,
 * and the one from getMainInstance, whose scheduler() returns a MainScheduler built lazily.
 * Companion.post bypasses schedulers and submits straight to the pool. The pool is static, so
 * every instance and every ExecutorScheduler share the same threads.
 */
package com.oplus.cloudconfig.observable;

import android.os.Handler;
import android.os.Looper;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Dispatcher {

    /**
     * At most five tasks run at once; further tasks wait in the fixed pool's queue.
     */
    private static ExecutorService ioExecutor = Executors.newFixedThreadPool(5);

    /**
     * Only an instance with mainThread set ever reads this, so only that instance builds a
     * MainScheduler.
     */
    private final Lazy mainSchedulerLazy;

    public interface Scheduler {

        void execute(Runnable runnable);
    }

    public static final class MainScheduler implements Scheduler {

        private final Handler handler = new Handler(Looper.getMainLooper());

        // Runs inline when already on the main thread, otherwise posts to it.
        @Override
        public void execute(Runnable action) {
            Intrinsics.checkParameterIsNotNull(action, "action");
            if (Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                action.run();
            } else {
                // Posted work runs later on the main thread in posting order, and the caller does
                // not wait for it.
                handler.post(new MainRunnable(action));
            }
        }
    }

    public static final class ExecutorScheduler implements Scheduler {

        private final Executor executor;

        public ExecutorScheduler(Executor executor) {
            Intrinsics.checkParameterIsNotNull(executor, "executor");
            this.executor = executor;
        }

        @Override
        public void execute(Runnable action) {
            Intrinsics.checkParameterIsNotNull(action, "action");
            executor.execute(action);
        }
    }

    private final boolean mainThread;

    /**
     * Mask 1 selects the default false for mainThread, so this instance schedules on the pool.
     */
    private static final Dispatcher defaultInstance = new Dispatcher(false, 1, null);

    private static final Dispatcher syncInstance = new Dispatcher(true);

    public static final Companion Companion = new Companion(null);

    {
        Lazy lazy;
        // Kotlin's lazy with no mode given is synchronized, so concurrent first reads still build
        // one MainScheduler per instance.
        lazy = LazyKt.lazy((Function0) MainSchedulerFactory.INSTANCE);
        mainSchedulerLazy = lazy;
    }

    private Dispatcher(boolean z) {
        mainThread = z;
    }

    Dispatcher(boolean z, int i, DefaultConstructorMarker marker) {
        // Bit 0 of the mask marks the argument as omitted: mask 1 forces false whatever z holds,
        // while mask 0 keeps z.
        this((i & 1) != 0 ? false : z);
    }

    private final MainScheduler getMainScheduler() {
        return (MainScheduler) mainSchedulerLazy.getValue();
    }

    public static final Dispatcher getDefaultInstance() {
        return defaultInstance;
    }

    /** Delivers on the main thread. */
    public static final Dispatcher getMainInstance() {
        return syncInstance;
    }

    public static final ExecutorService getIoExecutor() {
        return ioExecutor;
    }

    public static final Dispatcher getInstance() {
        return Companion.getDefault();
    }

    // Main-thread scheduler when mainThread is set, otherwise one backed by the shared IO pool.
    public final Scheduler scheduler() {
        Scheduler scheduler;
        if (mainThread) {
            scheduler = getMainScheduler();
        } else {
            ExecutorService executorService = ioExecutor;
            Intrinsics.checkExpressionValueIsNotNull(executorService, "ioExecutor");
            // Each call makes a new wrapper, but every wrapper uses the same pool.
            scheduler = new ExecutorScheduler(executorService);
        }
        return scheduler;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Dispatcher getDefault() {
            return getDefaultInstance();
        }

        /**
         * The task always runs on the pool, even when called through the main-thread instance.
         */
        public final void post(Runnable task) {
            Intrinsics.checkParameterIsNotNull(task, "task");
            getIoExecutor().execute(task);
        }
    }
}
