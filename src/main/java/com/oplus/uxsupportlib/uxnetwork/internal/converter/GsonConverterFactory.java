/*
 * Implements the converter factory around one shared Gson. Request converters serialize an object
 * into an application/json body, and response converters parse a JSON string into the requested
 * type. Each factory call returns a new stateless converter.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.converter;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class GsonConverterFactory implements Converter.Factory {

    private final Gson mGson;

    public GsonConverterFactory(Gson mGson) {
        this.mGson = mGson;
    }

    private static final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

        private static final String MEDIA_TYPE = "application/json";

        private final Gson mGson;

        public GsonRequestBodyConverter(Gson mGson) {
            this.mGson = mGson;
        }

        @Override
        public RequestBody convert(T from) {

            // Gson turns a null object into the text "null", so a null input produces a JSON null
            // body instead of an error.
            String jsonString = mGson.toJson(from);
            return RequestBody.Companion.create(jsonString, MediaType.Companion.get(MEDIA_TYPE));
        }

    }

    private static final class GsonResponseBodyConverter<T> implements Converter<String, T> {

        private final Gson mGson;
        private final Type mTypeOfT;

        public GsonResponseBodyConverter(Gson mGson, Type mTypeOfT) {
            this.mGson = mGson;
            this.mTypeOfT = mTypeOfT;
        }

        @Override
        public T convert(String from) {
            // Taking a full Type rather than a Class keeps the type arguments of generic targets.
            // A null string yields null.
            return mGson.fromJson(from, mTypeOfT);
        }
    }

    @Override
    public <From> Converter<From, RequestBody> requestBodyConverter(Class<From> fromClass) {

        // Gson serializes by each object's runtime class when convert runs.
        return new GsonRequestBodyConverter<>(mGson);
    }

    @Override
    public <To> Converter<String, To> responseBodyConverter(Type toType) {
        return new GsonResponseBodyConverter<>(
                mGson,
                toType
        );

    }

}
