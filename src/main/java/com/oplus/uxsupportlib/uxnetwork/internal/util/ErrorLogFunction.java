package com.oplus.uxsupportlib.uxnetwork.internal.util;

import android.util.Log;

import c.g.a.q;
import c.g.b.j;
import c.g.b.w;
import c.k.d_2;

/**
 * Three-argument function object wrapping Log.e, used for error output.
 */
final class ErrorLogFunction extends j implements q {
    public static final ErrorLogFunction instance = new ErrorLogFunction();

    ErrorLogFunction() {
        super(3);
    }

    @Override
    public final String getName() {
        return "e";
    }

    @Override
    public final d_2 getOwner() {
        return w.b(Log.class);
    }

    @Override
    public final String getSignature() {
        return "e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I";
    }

    /**
     * Passes the throwable on so Log.e can include its stack trace.
     */
    public final int logError(String tag, String message, Throwable throwable) {
        return Log.e(tag, message, throwable);
    }

    @Override
    public Object a(Object tag, Object message, Object throwable) {
        return logError((String) tag, (String) message, (Throwable) throwable);
    }
}
