/*
 * Runs submitted tasks off the calling thread on one shared pool of two threads.
 */
package com.customer.feedback.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池
 */

public class BackgroundTasks {

    /**
     * With two fixed threads, any further task waits in the pool's queue until a thread frees up.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
