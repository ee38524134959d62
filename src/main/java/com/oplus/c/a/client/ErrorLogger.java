/*
 * Takes a string and a Throwable that describe one error.
 */
package com.oplus.c.a.client;

public interface ErrorLogger {
    void logError(String arg1, Throwable arg2);
}
