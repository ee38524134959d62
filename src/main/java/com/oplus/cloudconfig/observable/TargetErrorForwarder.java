/*
 * Used by subscribeOn to pass upstream errors to the downstream subscriber. Errors go
 * synchronously on the calling thread, even though values go through the scheduler. A downstream
 * that is not an ErrorConsumer never sees the error.
 */
package com.oplus.cloudconfig.observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TargetErrorForwarder extends Lambda<Unit> implements Function1<Throwable, Unit> {
    final Function1 downstream;

    TargetErrorForwarder(Function1 downstream) {
        super(1);
        this.downstream = downstream;
    }

    public final void forwardError(Throwable it) {
        Function1 target = this.downstream;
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
