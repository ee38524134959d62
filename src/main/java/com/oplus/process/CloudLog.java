/*
 * Sends debug, info, warning and error messages to one Logger kept in a static field that all
 * callers share. Until setLogger has run, every log call checks its arguments and then does
 * nothing. The $default bridges let a caller leave out the throwable and still reach the same four
 * methods.
 */
package com.oplus.process;

import com.oplus.log.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class CloudLog {

    /**
     * Static, and null until setLogger runs; setting it changes where every later call from any
     * caller goes.
     */
    private static Logger logger;

    public static final CloudLog instance = new CloudLog();

    private CloudLog() {
    }

    // Default-argument bridges: bit 4 of the mask means the throwable was omitted.
    public static void logDebug$default(CloudLog cloudLog, String tag, String format, Throwable throwable, Object[] args, int mask, Object marker) {
        // Only bit 4 of the mask is read; the other bits and the marker are ignored, so tag,
        // format and args pass through unchanged.
        cloudLog.logDebug(tag, format, (mask & 4) != 0 ? (Throwable) null : throwable, args);
    }

    public static void logError$default(CloudLog cloudLog, String tag, String format, Throwable throwable, Object[] args, int mask, Object marker) {
        cloudLog.logError(tag, format, (mask & 4) != 0 ? (Throwable) null : throwable, args);
    }

    public static void logInfo$default(CloudLog cloudLog, String tag, String format, Throwable throwable, Object[] args, int mask, Object marker) {
        cloudLog.logInfo(tag, format, (mask & 4) != 0 ? (Throwable) null : throwable, args);
    }

    public static void logWarning$default(CloudLog cloudLog, String tag, String format, Throwable throwable, Object[] args, int mask, Object marker) {
        cloudLog.logWarning(tag, format, (mask & 4) != 0 ? (Throwable) null : throwable, args);
    }

    public final void setLogger(Logger logger1) {
        // A null logger is rejected here, so once a logger is set it can be replaced but never
        // cleared back to silence.
        Intrinsics.checkNotNullParameter(logger1, "logger");
        logger = logger1;
    }

    public final void logDebug(String tag, String format, Throwable throwable, Object... args) {
        // tag, format and the args array must be non-null even when no logger is set, or
        // checkNotNullParameter throws; throwable may be null.
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(args, "obj");
        // The field is read once into a local, so the null check and the call below use the same
        // Logger even if setLogger runs on another thread in between.
        Logger l = logger;
        if (l != null) {
            l.debug(tag, format, throwable, args);
        }
    }

    /**
     * Same argument checks and the same skip when no logger is set as logDebug, but the message
     * goes to Logger.error.
     */
    public final void logError(String tag, String format, Throwable throwable, Object... args) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(args, "obj");
        Logger l = logger;
        if (l != null) {
            l.error(tag, format, throwable, args);
        }
    }

    /**
     * Same checks and skip as logDebug, but the message goes to Logger.info.
     */
    public final void logInfo(String tag, String format, Throwable throwable, Object... args) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(args, "obj");
        Logger l = logger;
        if (l != null) {
            l.info(tag, format, throwable, args);
        }
    }

    /**
     * Same checks and skip as logDebug, but the message goes to Logger.warn.
     */
    public final void logWarning(String tag, String format, Throwable throwable, Object... args) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(args, "obj");
        Logger l = logger;
        if (l != null) {
            l.warn(tag, format, throwable, args);
        }
    }



}
