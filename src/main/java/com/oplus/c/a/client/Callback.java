/*
 * Receives either a failure Throwable or a result of type Out.
 */
package com.oplus.c.a.client;

public interface Callback<Out> {
    void onFailure(Throwable arg1);

    void onResponse(Out arg1);
}
