package com.oplus.uxsupportlib.uxnetwork.internal.util;

import android.util.Log;

import c.g.a.q;
import c.g.b.j;
import c.g.b.w;
import c.k.d_2;

/**
 * Three-argument function object wrapping Log.d, so Logger can pick the platform call at run time.
 */
final class DebugLogFunction extends j implements q {
    public static final DebugLogFunction instance = new DebugLogFunction();

    DebugLogFunction() {
        super(3);
    }

    @Override
    public final String getName() {
        return "d";
    }

    @Override
    public final d_2 getOwner() {
        return w.b(Log.class);
    }

    @Override
    public final String getSignature() {
        return "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I";
    }

    /**
     * Returns the value Log.d returns; the caller discards it.
     */
    public final int logDebug(String tag, String message, Throwable throwable) {
        return Log.d(tag, message, throwable);
    }

    @Override
    public Object a(Object tag, Object message, Object throwable) {
        return logDebug((String) tag, (String) message, (Throwable) throwable);
    }
}
