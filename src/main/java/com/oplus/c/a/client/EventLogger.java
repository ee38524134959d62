/*
 * Receives an event as a Context, an int, two strings and a string map.
 */
package com.oplus.c.a.client;

import android.content.Context;

import java.util.Map;

public interface EventLogger {
    void logEvent(Context arg1, int arg2, String arg3, String arg4, Map<String, String> map);
}
