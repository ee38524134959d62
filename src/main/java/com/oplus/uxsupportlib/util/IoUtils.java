/*
 * Closes a stream or other closeable while swallowing IOException, which is logged under the
 * caller's tag.
 */
package com.oplus.uxsupportlib.util;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    public static final IoUtilsCompanion companion = new IoUtilsCompanion(null);

    public static final class IoUtilsCompanion {

        private IoUtilsCompanion() {
        }

        public IoUtilsCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final void closeQuietly(Closeable closeable, String tag) {
            // The tag must be non-null even when there is nothing to close.
            Intrinsics.checkNotNullParameter(tag, "tag");
            // A null closeable is skipped; only IOException is caught, so unchecked exceptions
            // from close still propagate.
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    UxLog.UxLogCompanion.logError$default(UxLog.companion, tag, "close io error: " + e, null, 4, null);
                }
            }
        }
    }
}
