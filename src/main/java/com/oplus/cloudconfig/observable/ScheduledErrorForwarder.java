package com.oplus.cloudconfig.observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Passes errors from an observeOn step downstream, and only to an ErrorConsumer.
 */
final class ScheduledErrorForwarder extends Lambda<Unit> implements Function1<Throwable, Unit> {
    final Function1 downstream;

    ScheduledErrorForwarder(Function1 downstream) {
        super(1);
        this.downstream = downstream;
    }

    public final void forwardError(Throwable it) {
        Function1 target = this.downstream;
        // Errors are forwarded on the calling thread, not through the scheduler.
        if (target != null && (target instanceof ErrorConsumer)) {
            ((ErrorConsumer) target).onError(it);
        }
    }

    @Override
    public Unit invoke(Throwable it) {
        forwardError(it);
        return Unit.INSTANCE;
    }
}
