/*
 * Implements EventLogger around a Logger held in a field; both the constructor and logEvent check
 * each reference argument for null first.
 */
package com.oplus.c.a.client;

import android.content.Context;

import com.oplus.log.Logger;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsLogger implements EventLogger {
    private final Logger logger;

    public AnalyticsLogger(Context context, Logger logger) {
        // The context is only null-checked and not kept; only the logger is stored.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(logger, "logger");
        this.logger = logger;
    }

    @Override
    public void logEvent(Context context, int errorCode, String categoryId, String eventId, Map<String,String> map) {
        // Each argument is checked through Kotlin intrinsics, and a null one throws an exception
        // naming that parameter.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        Intrinsics.checkNotNullParameter(eventId, "eventId");
        Intrinsics.checkNotNullParameter(map, "map");
    }
}
