/*
 * Single-method contract converting an F into a T, with an empty marker class and a base Factory.
 */
package com.oplus.c.a.client;

import com.oplus.cloudconfig.CloudConfig;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;

public interface Converter<F, T> {
    public static class Marker {
    }

    public static class Factory {
        /**
         * The base factory null-checks its three arguments and then returns null for every input,
         * so it supplies a converter only when overridden.
         */
        public <In, Out> Converter<In, Out> createConverter(CloudConfig retrofit, Type inType, Type outType) {
            Intrinsics.checkNotNullParameter(retrofit, "retrofit");
            Intrinsics.checkNotNullParameter(inType, "inType");
            Intrinsics.checkNotNullParameter(outType, "outType");
            return null;
        }
    }

    T convert(F arg1);
}
