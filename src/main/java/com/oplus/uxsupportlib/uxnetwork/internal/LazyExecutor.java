/*
 * Delays building the wrapped executor until the first task arrives, then sends every task to that
 * one instance.
 */
package com.oplus.uxsupportlib.uxnetwork.internal;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

// Executor that builds its delegate on first use.
public final class LazyExecutor implements Executor {

    private volatile Executor executor;

    private final Function0<? extends Executor> executorBuilder;

    public LazyExecutor(Function0<? extends Executor> mExecutorBuilder) {
        executorBuilder = mExecutorBuilder;
    }

    private Executor getCurrentExecutor() {
        // Double-checked locking: the volatile read skips the lock once the executor exists, and
        // the second read under the lock stops a racing thread from building a second delegate.
        Executor current = this.executor;
        if (current == null) {
            synchronized (this) {
                current = this.executor;
                if (current == null) {
                    current = executorBuilder.invoke();
                    executor = current;
                }
            }
        }
        return current;
    }

    @Override
    public void execute(Runnable command) {
        getCurrentExecutor().execute(command);
    }

}
