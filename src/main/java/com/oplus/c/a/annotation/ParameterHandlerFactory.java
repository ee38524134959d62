/*
 * Contract for a factory that first reports, through isHandled, whether it accepts a given
 * parameter annotation, and then builds a CallAdapter for that parameter.
 */
package com.oplus.c.a.annotation;

import com.oplus.cloudconfig.CloudConfig;
import com.oplus.cloudconfig.service.CallAdapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public interface ParameterHandlerFactory {
    boolean isHandled(Annotation annotation0);

    <T> CallAdapter<T> createHandler(CloudConfig arg1, Method arg2, int arg3, Type arg4, Annotation[] arg5, Annotation arg6);
}
