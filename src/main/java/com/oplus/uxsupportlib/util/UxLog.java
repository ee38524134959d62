/*
 * Provides info and error logging that writes to the Android log only while the private static
 * enabled flag is true, and it starts false. Callers go through the companion instance, either
 * directly or through the $default helpers, which pass a null exception when the mask says it was
 * omitted.
 */
package com.oplus.uxsupportlib.util;

import android.util.Log;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UxLog {

    public static final UxLogCompanion companion = new UxLogCompanion(null);

    private static boolean enabled = false;

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final class UxLogCompanion {

        private UxLogCompanion() {
        }

        public UxLogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final void logInfo(String tag, String msg, Exception e) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (UxLog.isEnabled()) {
                // Info lines share the fixed tag UXDesign and carry the caller's tag in the
                // message text.
                Log.i("UXDesign", tag + ": " + msg, e);
            }
        }

        public final void logError(String tag, String msg, Exception e) {
            Intrinsics.checkNotNullParameter(tag, "tag");
            Intrinsics.checkNotNullParameter(msg, "msg");
            if (UxLog.isEnabled()) {
                // Error lines append the caller's tag to UXDesign, so the tag OplusFileUtils logs
                // under UXDesignOplusFileUtils.
                Log.e("UXDesign" + tag, tag + ": " + msg, e);
            }
        }

        // Bit 4 of the mask means the exception argument was omitted and defaults to null.
        public static void logInfo$default(UxLogCompanion logCompanion, String tag, String msg, Exception e, int mask, Object handler) {
            if ((mask & 4) != 0) {
                e = null;
            }
            // The handler argument is never read.
            logCompanion.logInfo(tag, msg, e);
        }

        // Bit 4 of the mask means the exception argument was omitted and defaults to null.
        public static void logError$default(UxLogCompanion logCompanion, String tag, String msg, Exception e, int mask, Object handler) {
            if ((mask & 4) != 0) {
                e = null;
            }
            logCompanion.logError(tag, msg, e);
        }
    }
}
