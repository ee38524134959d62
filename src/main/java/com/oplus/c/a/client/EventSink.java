/*
 * Records one event from a Context, two strings and a map.
 */
package com.oplus.c.a.client;

import android.content.Context;

import java.util.Map;

public interface EventSink {
    void recordEvent(Context arg1, String arg2, String lst, Map<String, String> map);
}
