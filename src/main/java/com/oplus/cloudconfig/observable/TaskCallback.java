/*
 * Joins a one-argument callback that returns Unit with ErrorConsumer.
 */
package com.oplus.cloudconfig.observable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface TaskCallback<T> extends Function1<T, Unit>, ErrorConsumer {
}
