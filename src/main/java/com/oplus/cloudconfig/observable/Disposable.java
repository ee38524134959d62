/*
 * Cancels a subscription; SubscriptionDisposable removes one observer from its Observable.
 */
package com.oplus.cloudconfig.observable;

public interface Disposable {
    void dispose();
}
