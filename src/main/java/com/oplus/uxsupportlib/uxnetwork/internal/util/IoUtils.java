/*
 * Closes a Closeable and swallows any IOException, logging the failure at debug level under the
 * given tag when a logger is supplied.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.IOException;

/**
 * Auto catch IOException
 */
public final class IoUtils {
    public static final void closeQuietly(Closeable closeable, String tag, Logger logger) {
        // Only closeable and tag must be non-null; a null logger makes a failed close completely
        // silent.
        Intrinsics.checkNotNullParameter(closeable, "$this$closeQuietly");
        Intrinsics.checkNotNullParameter(tag, "tag");
        try {
            closeable.close();
        } catch (IOException e) {
            if (logger != null) {
                logger.debug(tag, "Close io error", null, e);
            }
        }
    }
}
