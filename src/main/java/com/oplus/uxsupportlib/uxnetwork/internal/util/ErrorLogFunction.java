/*
 * Wraps android.util.Log.e as a three-argument Kotlin function object, so Logger can pass it to
 * print as a Function3. invoke casts its arguments to tag, message and throwable and returns the
 * int result of Log.e. The getName, getOwner and getSignature overrides describe the referenced
 * Log.e method to Kotlin reflection.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util;

import android.util.Log;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class ErrorLogFunction extends FunctionReference implements Function3 {
    /**
     * Shared instance that Logger.error hands to print.
     */
    public static final ErrorLogFunction instance = new ErrorLogFunction();

    ErrorLogFunction() {
        super(3);
    }

    @Override
    public final String getName() {
        return "e";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Log.class);
    }

    @Override
    public final String getSignature() {
        return "e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I";
    }

    public final int logError(String tag, String message, Throwable throwable) {
        return Log.e(tag, message, throwable);
    }

    @Override
    public Object invoke(Object tag, Object message, Object throwable) {
        return logError((String) tag, (String) message, (Throwable) throwable);
    }
}
