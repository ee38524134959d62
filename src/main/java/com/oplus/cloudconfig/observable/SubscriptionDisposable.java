/*
 * Removes one observer from an Observable. Once the observer list is empty, it runs that
 * Observable's completion callback, which in derived observables completes the upstream in turn.
 */
package com.oplus.cloudconfig.observable;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class SubscriptionDisposable implements Disposable {
    final Observable observable;
    final Observable owner;
    final TaskCallback subscriber;
    final boolean immediate;

    SubscriptionDisposable(Observable observable, Observable owner, TaskCallback subscriber, boolean immediate) {
        this.observable = observable;
        this.owner = owner;
        this.subscriber = subscriber;
        this.immediate = immediate;
    }

    @Override
    public void dispose() {
        List observers = Observable.getObservers(this.observable);
        synchronized (observers) {
            // Removal happens under the list's lock; disposing an observer that is already gone
            // removes nothing.
            if (observers.indexOf(this.subscriber) >= 0) {
                observers.remove(this.subscriber);
            }
        }
        // The last subscriber gone: let the source release itself.
        if (observers.isEmpty()) {
            Function0 onComplete = Observable.getOnComplete(this.observable);
            if (onComplete != null) {
                onComplete.invoke();
            }
        }
    }
}
