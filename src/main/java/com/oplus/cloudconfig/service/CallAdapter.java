package com.oplus.cloudconfig.service;

import com.oplus.c.a.config.QueryParams;
import com.oplus.sdk.cloudconfig.util.ReflectUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Puts one argument of a config service method into the query: as the default value, as an
 * equality on a named field, or as a map of equalities or LIKE matches.
 */
public abstract class CallAdapter<T> {
    protected final Method method;
    protected final int index;

    protected CallAdapter(Method method, int index) {
        this.method = method;
        this.index = index;
    }

    public abstract void handle(QueryParams params, T value);

    /** @SkipEncoding: the value returned when nothing matches. */
    public static final class DefaultAdapter extends CallAdapter<Object> {
        public DefaultAdapter(Method method, int index) {
            super(method, index);
        }

        @Override
        public void handle(QueryParams params, Object value) {
            params.setDefaultValue(value);
        }
    }

    /** @NameParam: the field of that name equals the value. */
    public static final class NameAdapter extends CallAdapter<Object> {
        private final String name;

        public NameAdapter(Method method, int index, String name) {
            super(method, index);
            this.name = name;
        }

        @Override
        public void handle(QueryParams params, Object value) {
            if (value == null) {
                throw ReflectUtils.parameterError(method, index, "Query \"" + name + "\" value must not be null.", new Object[0]);
            }
            params.getEqualParams().put(name, value.toString());
        }
    }

    /** @NullableParam: each entry of the map is an equality; a null map adds none. */
    public static final class NullableAdapter extends CallAdapter<Object> {
        public NullableAdapter(Method method, int index) {
            super(method, index);
        }

        @Override
        public void handle(QueryParams params, Object value) {
            if (value == null) {
                return;
            }
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                params.getEqualParams().put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }

    /** @TagParam: each entry of the map is a LIKE match. */
    public static final class TagAdapter extends CallAdapter<Object> {
        public TagAdapter(Method method, int index) {
            super(method, index);
        }

        @Override
        public void handle(QueryParams params, Object value) {
            if (value == null) {
                return;
            }
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                params.getLikeParams().put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }
}
