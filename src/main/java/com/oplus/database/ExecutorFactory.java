/*
 * Function0 whose invoke builds a new single-thread ExecutorService. EntityDatabase's lazy holder
 * calls it once through the shared INSTANCE.
 */
package com.oplus.database;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ExecutorFactory extends Lambda implements Function0 {

    public static final ExecutorFactory INSTANCE;

    ExecutorFactory() {
        super(0);
    }

    /**
     * Each call creates a separate executor with its own single worker thread.
     */
    public final ExecutorService createExecutor() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        return executorService;
    }

    static {
        INSTANCE = new ExecutorFactory();
    }

    @Override
    public Object invoke() {
        return this.createExecutor();
    }

}
