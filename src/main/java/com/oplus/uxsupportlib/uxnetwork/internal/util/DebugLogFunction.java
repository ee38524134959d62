/*
 * Wraps android.util.Log.d as a three-argument Kotlin function object, so Logger can pass it to
 * print as a Function3. invoke casts its arguments to tag, message and throwable and returns the
 * int result of Log.d. The getName, getOwner and getSignature overrides describe the referenced
 * Log.d method to Kotlin reflection.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util;

import android.util.Log;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class DebugLogFunction extends FunctionReference implements Function3 {
    /**
     * Shared instance that Logger.debug hands to print.
     */
    public static final DebugLogFunction instance = new DebugLogFunction();

    DebugLogFunction() {
        super(3);
    }

    @Override
    public final String getName() {
        return "d";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Log.class);
    }

    @Override
    public final String getSignature() {
        return "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I";
    }

    public final int logDebug(String tag, String message, Throwable throwable) {
        return Log.d(tag, message, throwable);
    }

    @Override
    public Object invoke(Object tag, Object message, Object throwable) {
        // Null arguments pass the casts; arguments of any other type throw ClassCastException.
        return logDebug((String) tag, (String) message, (Throwable) throwable);
    }
}
