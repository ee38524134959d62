/*
 * Contract that turns a string, a ServiceMethod and an argument array into a return value; its
 * nested Factory builds adapters from a type, annotations and a CloudConfig.
 */
package com.oplus.c.a.client;

import com.oplus.cloudconfig.CloudConfig;
import com.oplus.c.a.config.ServiceMethod;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface CallAdapter<ResultT, ReturnT> {
    public static abstract class Factory {
        public abstract CallAdapter<?, ?> get(Type arg1, Annotation[] arg2, CloudConfig arg3) throws Throwable;
    }

    ReturnT invoke(String arg1, ServiceMethod arg2, Object[] arg3) throws Throwable;
}
