/*
 * Sends debug, info and error messages to the Android log under a tag prefixed with "Relax::",
 * through one shared instance. Every entry path ends in the three-argument instance methods debug,
 * info or error, which pick the Log overload with or without a throwable. The static varargs forms
 * pass on only the first throwable given. The mask forms clear the throwable when bit 4 is set,
 * then forward.
 */
package com.coloros.basic.utils;

import android.util.Log;

/**
 * 日志
 */
public final class RelaxLogger {
    public static final RelaxLogger instance = new RelaxLogger();
    /**
     * Both names refer to the same single object, so callers may use either.
     */
    public static final RelaxLogger INSTANCE = instance;

    private RelaxLogger() {
    }

    private String prefixTag(String tag) {
        // For example the tag "Player" is logged as "Relax::Player", so one log filter on the
        // prefix catches every tag of this code.
        return "Relax::" + tag;
    }

    public static void debug$default(RelaxLogger relaxLogger, String tag, String msg, Throwable throwable, int mask, Object marker) {
        // Bit 4 of mask means no throwable was supplied, so any value passed is dropped and the
        // message is logged without a stack trace; marker is ignored.
        if ((mask & 4) != 0) {
            throwable = null;
        }
        relaxLogger.debug(tag, msg, throwable);
    }

    /**
     * Static forms for callers that name the class (RelaxLogger.debug(tag, msg[, throwable])); the
     * throwable is optional. d and e are short names for debug and error.
     */
    public static void debug(String tag, String msg, Throwable... throwable) {
        instance.debug(tag, msg, first(throwable));
    }

    public static void d(String tag, String msg, Throwable... throwable) {
        instance.debug(tag, msg, first(throwable));
    }

    public static void info(String tag, String msg, Throwable... throwable) {
        instance.info(tag, msg, first(throwable));
    }

    public static void error(String tag, String msg, Throwable... throwable) {
        instance.error(tag, msg, first(throwable));
    }

    public static void e(String tag, String msg, Throwable... throwable) {
        instance.error(tag, msg, first(throwable));
    }

    /**
     * Throwables after the first are ignored, and a call with no throwable yields null, which
     * routes to the Log call without a stack trace.
     */
    private static Throwable first(Throwable[] throwable) {
        return throwable.length > 0 ? throwable[0] : null;
    }

    public final void debug(String tag, String msg) {
        debug(tag, msg, (Throwable) null);
    }

    public final void info(String tag, String msg) {
        info(tag, msg, (Throwable) null);
    }

    public final void error(String tag, String msg) {
        error(tag, msg, (Throwable) null);
    }

    /**
     * Forwards to debug$default, so the same mask rule applies: with mask 4 the throwable is
     * discarded.
     */
    public static void debug(RelaxLogger relaxLogger, String tag, String msg, Throwable throwable, int mask, Object marker) {
        debug$default(relaxLogger, tag, msg, throwable, mask, marker);
    }

    public static void error(RelaxLogger relaxLogger, String tag, String msg, Throwable throwable, int mask, Object marker) {
        error$default(relaxLogger, tag, msg, throwable, mask, marker);
    }

    public final void debug(String tag, String msg, Throwable throwable) {
        String prefixTag = prefixTag(tag);
        // Only a non-null throwable uses the three-argument Log call; info and error keep the same
        // split.
        if (throwable != null) {
            Log.d(prefixTag, msg, throwable);
        } else {
            Log.d(prefixTag, msg);
        }
    }

    public static void info$default(RelaxLogger relaxLogger, String tag, String msg, Throwable throwable, int mask, Object marker) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        relaxLogger.info(tag, msg, throwable);
    }

    public final void info(String tag, String msg, Throwable throwable) {
        String prefixTag = prefixTag(tag);
        if (throwable != null) {
            Log.i(prefixTag, msg, throwable);
        } else {
            Log.i(prefixTag, msg);
        }
    }

    public static void error$default(RelaxLogger relaxLogger, String tag, String msg, Throwable throwable, int mask, Object marker) {
        if ((mask & 4) != 0) {
            throwable = null;
        }
        relaxLogger.error(tag, msg, throwable);
    }

    public final void error(String tag, String msg, Throwable throwable) {
        String prefixTag = prefixTag(tag);
        if (throwable != null) {
            Log.e(prefixTag, msg, throwable);
        } else {
            Log.e(prefixTag, msg);
        }
    }
}
