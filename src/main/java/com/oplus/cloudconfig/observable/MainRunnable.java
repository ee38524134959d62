/*
 * Wraps a task so MainScheduler can post it to the main-thread handler and run it unchanged.
 */
package com.oplus.cloudconfig.observable;

final class MainRunnable implements Runnable {

    final Runnable task;

    MainRunnable(Runnable runnable) {
        task = runnable;
    }

    @Override
    public final void run() {
        task.run();
    }
}
