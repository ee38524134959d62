package com.oplus.c.a.client;

import kotlin.Pair;

/**
 * Combines error logging and event recording in one type.
 */
public interface CompositeLogger extends ErrorLogger, EventSink {
    /** The product id and its config version. */
    Pair<String, Integer> getKey();

    <T> T getService(Class<T> service);

    boolean isEnabled();

    /** Checks for updates unless one was checked lately; true when a check was sent. */
    boolean sync();

    <T> T getComponent(Class<T> clazz);

    <T> void putComponent(Class<T> clazz, T instance);
}
