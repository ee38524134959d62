/*
 * Builds the ServiceMethod that handles a reflected interface method, after checking that method's
 * generic return type. The abstract invoke takes a string and the call's argument array. create
 * rejects unsuitable return types and hands construction to AdapterServiceMethod.
 */
package com.oplus.cloud.config.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.oplus.cloudconfig.CloudConfig;
import com.oplus.process.Digest;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public abstract class ServiceMethod<T> {

    public abstract T invoke(String str, Object[] objectArr) throws Throwable;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static <T> ServiceMethod<T> create(CloudConfig cloudConfigCtrl, Method method) throws Throwable {
            Intrinsics.checkParameterIsNotNull(cloudConfigCtrl, "cloudConfigCtrl");
            Intrinsics.checkParameterIsNotNull(method, "method");
            Type genericReturnType = method.getGenericReturnType();
            Intrinsics.checkExpressionValueIsNotNull(genericReturnType, "method.genericReturnType");
            // A return type for which Digest reports a type variable or wildcard, such as List<T>,
            // skips straight to the final throw.
            if (!Digest.hasTypeVariableOrWildcard(genericReturnType)) {
                // Void.TYPE is primitive void, so a method declared void fails here; a method
                // returning boxed Void passes this check.
                if (genericReturnType != Void.TYPE) {
                    // The factory's result goes to AdapterServiceMethod together with the same
                    // controller and method, and the result is cast back to this class.
                    return (com.oplus.cloud.config.service.ServiceMethod) com.oplus.cloudconfig.service.AdapterServiceMethod.Companion.create(cloudConfigCtrl, method, com.oplus.c.a.config.ServiceMethod.FACTORY.create(cloudConfigCtrl, method));
                }
                throw (Throwable) new IllegalArgumentException(method + " : Service methods cannot return void.");
            }
            throw (Throwable) new IllegalArgumentException("Method " + method + " return type must not include a type variable or wildcard: " + genericReturnType);
        }
    }
}
