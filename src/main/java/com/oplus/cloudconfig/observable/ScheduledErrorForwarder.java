package com.oplus.cloudconfig.observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Passes errors from an observeOn step downstream, and only to an ErrorConsumer, through the step's
 * scheduler as its values are.
 */
final class ScheduledErrorForwarder extends Lambda<Unit> implements Function1<Throwable, Unit> {
    final Function1 downstream;
    final Dispatcher scheduler;

    ScheduledErrorForwarder(Function1 downstream, Dispatcher scheduler) {
        super(1);
        this.downstream = downstream;
        this.scheduler = scheduler;
    }

    public final void forwardError(Throwable it) {
        Function1 target = this.downstream;
        if (target != null && (target instanceof ErrorConsumer)) {
            scheduler.scheduler().execute(() -> ((ErrorConsumer) target).onError(it));
        }
    }

    @Override
    public Unit invoke(Throwable it) {
        forwardError(it);
        return Unit.INSTANCE;
    }
}
