/*
 * A one-way conversion contract, plus a factory that makes converters from objects to request
 * bodies and from response text to a target type.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.converter;

import java.lang.reflect.Type;

import okhttp3.RequestBody;

public interface Converter<From, To> {

    To convert(From from);

    interface Factory {

        <From> Converter<From, RequestBody> requestBodyConverter(Class<From> fromClass);

        <To> Converter<String, To> responseBodyConverter(Type toType);
    }
}
