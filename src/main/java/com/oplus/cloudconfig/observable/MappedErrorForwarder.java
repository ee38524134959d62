/*
 * Passes errors from a map step's upstream to the downstream subscriber, synchronously on the
 * calling thread. Only a downstream that implements ErrorConsumer receives the error; any other
 * subscriber, or null, drops it silently.
 */
package com.oplus.cloudconfig.observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MappedErrorForwarder extends Lambda<Unit> implements Function1<Throwable, Unit> {
    final Function1 downstream;

    MappedErrorForwarder(Function1 downstream) {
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
