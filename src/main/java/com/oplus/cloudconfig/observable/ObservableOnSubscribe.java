/*
 * Source run on each subscription, given the subscriber to push values to.
 */
package com.oplus.cloudconfig.observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface ObservableOnSubscribe<T> {
    void subscribe(Function1<? super T, Unit> subscriber);
}
