/*
 * A Kotlin no-argument function that Dispatcher passes to lazy. Each invoke returns a new
 * MainScheduler, so a single instance depends on the lazy holder.
 */
package com.oplus.cloudconfig.observable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MainSchedulerFactory extends Lambda implements Function0 {

    public static final MainSchedulerFactory INSTANCE;

    static {
        INSTANCE = new MainSchedulerFactory();
    }

    MainSchedulerFactory() {
        super(0);
    }

    public final Dispatcher.MainScheduler create() {
        return new Dispatcher.MainScheduler();
    }

    @Override
    public Object invoke() {
        return create();
    }
}
