package com.oplus.c.a.client;

/**
 * Combines error logging and event recording in one type.
 */
public interface CompositeLogger extends ErrorLogger, EventSink {
}
