/*
 * Turns one reflected interface method into a ServiceMethod holding a service key and one
 * CallAdapter per parameter. Factory.create makes a Builder whose build first resolves the key
 * from @RoutePath or from the class-level key in CloudConfig and reconciles the config type kept
 * in its ConfigState, then maps each parameter's annotations to a single adapter. The key step
 * must come first because the RoutePath enabled flag it returns decides whether a @SkipEncoding
 * parameter is required. Validation failures come out as Throwables built by the ReflectUtils
 * error helpers.
 */
package com.oplus.c.a.config;

import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.log.Logger;
import com.oplus.cloudconfig.CloudConfig;
import com.oplus.c.a.annotation.NameParam;
import com.oplus.c.a.annotation.NullableParam;
import com.oplus.c.a.annotation.RoutePath;
import com.oplus.c.a.annotation.SkipEncoding;
import com.oplus.c.a.annotation.TagParam;
import com.oplus.cloudconfig.service.CallAdapter;
import com.oplus.sdk.cloudconfig.util.ReflectUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/** 解析配置相关方法定义 * */
public final class ServiceMethod {

    public static final ServiceMethod.Factory FACTORY = new Factory(null);

    private final String key;
    private final Method method;

    /**
     * One adapter per parameter in declaration order, as filled by Builder.parseParameters.
     */
    private final CallAdapter<Object>[] parameterHandlers;

    private ServiceMethod(
            String key,
            Method method,
            CallAdapter<Object>[] parameterHandlers
    ) {
        this.key = key;
        this.method = method;
        this.parameterHandlers = parameterHandlers;
    }

    public ServiceMethod(String key, Method method, CallAdapter[] parameterHandlers, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(key, method, parameterHandlers);
    }

    /**
     * Inspects the annotations on an interface method to construct a service method.
     */
    public static final class Factory {
        private Factory() {}

        public Factory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call parses the method anew; nothing is cached here.
         */
        public final ServiceMethod create(CloudConfig ccfit, Method method) throws Throwable {
            return new Builder(ccfit, method).build();
        }
    }

    public static final class Builder {

        private final CloudConfig config;
        private final Method method;
        private final Annotation[] methodAnnotations;
        private final Annotation[][] parameterAnnotations;
        private final Type[] parameterTypes;

        private CallAdapter<Object>[] parameterHandlers;

        public Builder(CloudConfig ccfit, Method method) {
            this.config = ccfit;
            this.method = method;
            // The annotation and type arrays are read once and indexed by parameter position in
            // parseParameters.
            this.methodAnnotations = method.getAnnotations();
            this.parameterAnnotations = method.getParameterAnnotations();

            Type[] parameterTypes;
            // If reading the generic types throws an Exception, an empty array is kept;
            // parseParameters then skips every parameter, so no annotation is checked and the
            // handler slots stay null.
            try {
                parameterTypes = method.getGenericParameterTypes();
            } catch (Exception e1) {
                parameterTypes = new Type[0];
            }
            this.parameterTypes = parameterTypes;
        }

        /** 解析参数依赖于注解，所以也需要遍历所有的注解进行解析  */
        private CallAdapter<Object> parseParameterAnnotations(
                int parameterIndex,
                Type type,
                Annotation[] annotations
        ) throws Throwable {
            // Every annotation on the parameter is tried; those that yield no adapter are passed
            // over, a second one that yields an adapter stops the build, and so does a parameter
            // with none. For example @NameParam together with @TagParam on one parameter fails
            // with the multiple-annotations message.
            CallAdapter<Object> annotationAction = null;
            if (annotations != null && annotations.length != 0) {
                for (Annotation annotation : annotations) {
                    CallAdapter<Object> action =
                            parseParameterAnnotation(parameterIndex, type, annotations, annotation);
                    if (action != null) {
                        if (annotationAction != null) { throw ReflectUtils.parameterError(
                                method,
                                parameterIndex,
                                "Multiple annotations found, only one allowed.",
                                new Object[0]
                        ); }
                        annotationAction = action;
                    }
                }
            }
            if (annotationAction == null) { throw (Throwable)ReflectUtils.parameterError(
                    method,
                    parameterIndex,
                    "No annotation found.",
                    new Object[0]
            ); }
            return annotationAction;
        }

        /** 解析单个参数注解 */
        @SuppressWarnings("unchecked")
        private CallAdapter<Object> parseParameterAnnotation(
                int parameterIndex,
                Type type,
                Annotation[] annotations,
                Annotation annotation
        ) throws Throwable {
            // Each recognised annotation is checked before its adapter is built: @SkipEncoding and
            // @NameParam need only a resolvable type, while @NullableParam and @TagParam also need
            // a Map with String keys.
            CallAdapter<Object> callAdapter;
            if (annotation instanceof SkipEncoding) {
                validateParameterType(parameterIndex, type);
                callAdapter = (CallAdapter<Object>) (new CallAdapter.DefaultAdapter(
                        this.method,
                        parameterIndex
                ));
            } else if (annotation instanceof NameParam) {
                validateParameterType(parameterIndex, type);
                callAdapter = (CallAdapter<Object>) (new CallAdapter.NameAdapter(
                        this.method,
                        parameterIndex,
                        ((NameParam)annotation).name()
                ));
            } else if (annotation instanceof NullableParam) {
                validateQueryMap(parameterIndex, type);
                callAdapter = (CallAdapter<Object>) (new CallAdapter.NullableAdapter(
                        this.method,
                        parameterIndex
                ));
            } else if (annotation instanceof TagParam) {
                validateQueryMap(parameterIndex, type);
                callAdapter = (CallAdapter<Object>) (new CallAdapter.TagAdapter(this.method, parameterIndex));
            } else {
                // Any other annotation is handed to CloudConfig together with the parameter's full
                // annotation array, and its result is returned as is; a null result means that
                // annotation adds no adapter.
                return (CallAdapter<Object>) (this.config.getServiceMethod(
                        this.method,
                        parameterIndex,
                        type,
                        annotations,
                        annotation
                ));
            }
            return callAdapter;
        }

        private void validateQueryMap(int parameterIndex, Type type) throws Throwable {
            validateParameterType(parameterIndex, type);
            // The raw class decides first whether the parameter is a Map at all, so HashMap passes
            // and List fails before any type argument is looked at.
            Class rawParameterType = ReflectUtils.getRawType(type);
            if (!(Map.class).isAssignableFrom(rawParameterType)) {
                throw (Throwable) ReflectUtils.parameterError(
                        method,
                        parameterIndex,
                        "@QueryMap or @QueryLike parameter type must be Map.",
                        new Object[0]
                );
            } else {
                // The type is viewed as Map<K, V> through TypeResolver so that the key argument
                // can be found for Map subtypes too; a view without type arguments leaves no key
                // type to check and is rejected.
                Type supertype = TypeResolver.getSupertype(type, rawParameterType, Map.class);
                Type parameterizedType;
                if ((supertype instanceof ParameterizedType)) {
                    parameterizedType = supertype;
                } else {
                    parameterizedType = null;
                }

                ParameterizedType mapType = (ParameterizedType)parameterizedType;
                if (mapType == null) {
                    throw (Throwable) ReflectUtils.parameterError(
                            method,
                            parameterIndex,
                            "Map must include generic types (e.g., Map<String, String>)",
                            new Object[0]
                    );
                } else {
                    Class keyType = String.class;
                    Type keyActualType = ReflectUtils.getParameterUpperBound(0, mapType);
                    // The key type must be exactly String.class: Map<String, Integer> passes,
                    // while Map<Object, String> or Map<CharSequence, String> fails with the keys
                    // message.
                    if (!Intrinsics.areEqual(keyType, keyActualType)) {
                        throw (Throwable) ReflectUtils.parameterError(
                                method,
                                parameterIndex,
                                "@QueryMap or @QueryLike keys must be of type String: " + keyActualType,
                                new Object[0]
                        );
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void parseParameters(boolean required) throws Throwable {
            // The count comes from the annotation array, which has one entry per parameter even
            // when a parameter carries no annotation.
            int parameterCount = this.parameterAnnotations.length;
            this.parameterHandlers = new CallAdapter[parameterCount];

            // Holds the first @SkipEncoding adapter so a second one can be caught, and after the
            // loop shows whether any was found.
            CallAdapter<Object> defaultAction = null;
            for (int index = 0; index < parameterCount; ++index) {
                if (this.parameterHandlers != null && this.parameterTypes != null && this.parameterTypes.length != 0
                ) {
                    this.parameterHandlers[index] = this.parseParameterAnnotations(
                            index,
                            this.parameterTypes[index],
                            this.parameterAnnotations[index]
                    );
                    if (parameterHandlers[index] instanceof CallAdapter.DefaultAdapter) {
                        if (defaultAction != null) {
                            // A second @SkipEncoding parameter is rejected and stops the build.
                            throw (Throwable) ReflectUtils.methodError(method, "unspport duplicate default annotation");
                        }
                        defaultAction = this.parameterHandlers[index];
                    }
                }
            }

            // The required flag is the RoutePath enabled() value passed in by build. A missing
            // @SkipEncoding parameter then stops the build.
            if (required) {
                if (defaultAction == null) {
                    throw (Throwable) ReflectUtils.methodError(
                            method,
                            "you must annotate at least one param with @Default if you want a default value"
                    );
                }
            }
        }

        private Pair<String, Boolean> parseMethodKey() throws Throwable {
            // configSize starts at -1 to mark that no @RoutePath was seen; a @RoutePath sets it to
            // 0, and then the size is never taken from the class-level key.
            int configSize = -1;
            String serviceKey = "";
            // Stays false when the method has no @RoutePath, so no @SkipEncoding parameter is
            // required in that case.
            boolean considerWhiteList = false;
            Annotation[] annotations = methodAnnotations;

            for (Annotation annotation : annotations) {
                if (annotation instanceof RoutePath) {
                    if (!StringsKt.isBlank((CharSequence) serviceKey)) {
                        ReflectUtils.methodError(method, "unsupport duplicate Key annotation");
                    }
                    serviceKey = ((RoutePath) annotation).path();
                    considerWhiteList = ((RoutePath) annotation).enabled();
                    configSize = 0;
                }
            }

            // A blank or missing route path falls back to the first element of the pair
            // CloudConfig gives for the declaring interface; a key still blank after that stops
            // the build with IllegalArgumentException.
            if (StringsKt.isBlank((CharSequence) serviceKey)) {
                serviceKey = (String) this.config
                        .getServiceKey(method.getDeclaringClass())
                        .getFirst();
            }

            if (StringsKt.isBlank((CharSequence) serviceKey)) {
                throw (Throwable) (new IllegalArgumentException(
                        "Key method annotation is required."
                ));
            } else {
                ConfigState configTrace = this.config.getConfig(serviceKey);
                // Without @RoutePath the expected type is the second element of that same
                // class-level pair, read as a Number.
                if (configSize == -1) {
                    configSize = ((Number) this.config
                            .getServiceKey(method.getDeclaringClass())
                            .getSecond()).intValue();
                }

                String errorMsg;
                // A type of 0 in ConfigState means unset: a positive expected type is stored,
                // otherwise 1 is stored and an error is logged. For example a method with
                // @RoutePath has configSize 0, so an unset state becomes 1 with a log entry, while
                // a state already holding 2 only logs the mismatch of 2 against 0. A mismatch
                // never throws and never changes the stored type.
                if (configTrace.getConfigType() == 0) {
                    if (configSize > 0) {
                        configTrace.setConfigType(configSize);
                    } else {
                        configTrace.setConfigType(1);
                        errorMsg = "ConfigType类型未设置!....请检查Type类型参数设置! ";
                        Logger.e(
                                this.config.getLogger(),
                                "MethodParams",
                                errorMsg,
                                null,
                                null,
                                12,
                                null
                        );
                    }
                } else if (configTrace.getConfigType() != configSize) {
                    errorMsg = "@Config注解设置Type与Trace中的type类型不一致.ConfigTrace configType：" + configTrace.getConfigType()
                            + "  Config configType：" + configSize;
                    Logger.e(
                            this.config.getLogger(),
                            "MethodParams",
                            errorMsg,
                            null,
                            null,
                            12,
                            null
                    );
                }

                // The second value is the RoutePath enabled flag, which build passes to
                // parseParameters as its required argument.
                return new Pair<>(serviceKey, considerWhiteList);
            }
        }

        private void validateParameterType(int parameterIndex, Type type) throws Throwable {
            // A type that ReflectUtils reports as unresolvable stops the build, with the type
            // filled into the %s of the message.
            if (ReflectUtils.hasUnresolvableType(type)) {
                throw (Throwable) ReflectUtils.parameterError(
                        this.method,
                        parameterIndex,
                        "Parameter type must not include a type variable or wildcard: %s",
                        new Object[] { type }
                );
            }
        }

        public final ServiceMethod build() throws Throwable {
            // parseMethodKey runs first and can update ConfigState and write to the log before any
            // parameter is checked, so a method that later fails on its parameters has already
            // changed that state.
            Pair<String, Boolean> keyTrace = this.parseMethodKey();
            String serviceKey = keyTrace.getFirst();

            this.parseParameters(keyTrace.getSecond());

            return new ServiceMethod(
                    serviceKey,
                    this.method,
                    this.parameterHandlers
            );
        }
    }

    public final String getKey() {
        return this.key;
    }

    public final CallAdapter<Object>[] getParameterHandlers() {
        return this.parameterHandlers;
    }
}
