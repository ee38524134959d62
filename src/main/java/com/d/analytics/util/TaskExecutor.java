/*
 * Holds a single-thread executor, which runs submitted tasks one at a time, in the order they were
 * submitted.
 */
package com.d.analytics.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private ExecutorService executor = Executors.newSingleThreadExecutor();

}
