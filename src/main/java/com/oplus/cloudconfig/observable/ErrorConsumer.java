/*
 * Receives errors; the error forwarders pass errors only to callbacks implementing this.
 */
package com.oplus.cloudconfig.observable;

public interface ErrorConsumer {
    void onError(Throwable e);
}
