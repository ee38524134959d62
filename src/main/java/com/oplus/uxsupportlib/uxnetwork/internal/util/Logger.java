/*
 * Formats log output for the network library, with behaviour chosen by the int level fixed at
 * construction. debug and error check their arguments and hand the message to print together with
 * a Function3 that wraps Log.d or Log.e. print prefixes every tag with "UXNetwork::". At level 1
 * it logs the message plus the exception's class name. At level 2 it logs the message plus extra,
 * and passes the exception object to the log call only for errors. At any other level it logs
 * nothing.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Logger {
    public static final Companion companion = new Companion(null);
    private final int level;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Static bridge that lets code outside the companion reach the private getExceptionName.
         */
        public static final String access$getExceptionName(Companion companion, Throwable exception) {
            return companion.getExceptionName(exception);
        }

        /**
         * Returns the exception's canonical class name, or an empty string when the exception is
         * null or its class has no canonical name, as with anonymous classes.
         */
        private final String getExceptionName(Throwable exception) {
            if (exception != null) {
                Class type = exception.getClass();
                if (type != null) {
                    String canonicalName = type.getCanonicalName();
                    if (canonicalName != null) {
                        return canonicalName;
                    }
                }
            }
            return "";
        }
    }

    public Logger(int level) {
        this.level = level;
    }

    /**
     * Default-argument bridge: mask bit 4 replaces extra with null and bit 8 replaces exception
     * with null; for example, mask 12 drops both.
     */
    public static void debug$default(Logger logger, String tag, String msg, String extra, Throwable exception, int mask, Object marker) {
        logger.debug(tag, msg, (mask & 4) != 0 ? null : extra, (mask & 8) != 0 ? null : exception);
    }

    /**
     * Mask bit 0x20 forces err to false; debug passes mask 32, so its err value is always
     * overridden and print runs in non-error mode.
     */
    static void print$default(Logger logger, String tag, String msg, String extra, Throwable exception, Function3 function, boolean err, int mask, Object marker) {
        logger.print(tag, msg, extra, exception, function, (mask & 0x20) != 0 ? false : err);
    }

    public final void debug(String tag, String msg, String extra, Throwable exception) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "message");
        print$default(this, tag, msg, extra, exception, DebugLogFunction.instance, false, 32, null);
    }

    public final void error(String tag, String msg, String extra, Throwable exception) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(msg, "message");
        print(tag, msg, extra, exception, ErrorLogFunction.instance, true);
    }

    private final void print(String tag, String msg, String extra, Throwable exception, Function3<? super String, ? super String, ? super Throwable, Integer> function, boolean err) {
        String str;
        String str3;
        int i = this.level;
        // Level 1 ignores extra and never passes the throwable itself; msg "fail" with an
        // IOException logs "fail", a newline and "java.io.IOException", and with no exception just
        // "fail" and a newline.
        if (i == 1) {
            function.invoke("UXNetwork::" + tag, msg + "\n" + Companion.access$getExceptionName(companion, exception), null);
        } else if (i == 2) {
            // In error mode the throwable goes to the log call itself, so Log.e can print its
            // stack trace.
            if (err) {
                StringBuilder sb = new StringBuilder();
                sb.append(msg);
                if (extra == null) {
                    str3 = "";
                } else {
                    str3 = extra;
                }
                sb.append(str3);
                function.invoke("UXNetwork::" + tag, sb.toString(), exception);
                return;
            }
            // Non-error mode inlines only the exception message, with no separator between the
            // parts; msg "a", extra "b" and an exception with message "x" give "abthrowable: x".
            StringBuilder sb2 = new StringBuilder();
            sb2.append(msg);
            if (extra == null) {
                str = "";
            } else {
                str = extra;
            }
            sb2.append(str);
            sb2.append(exception != null ? "throwable: " + exception.getMessage() : "");
            String sb3 = sb2.toString();
            StringBuilder sb4 = new StringBuilder();
            sb4.append("UXNetwork::");
            sb4.append(tag);
            function.invoke(sb4.toString(), sb3, null);
        }
    }
}
