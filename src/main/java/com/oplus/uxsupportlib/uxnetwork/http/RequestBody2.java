package com.oplus.uxsupportlib.uxnetwork.http;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Map;

/**
 * Sealed body kinds; the public constructor taking g ignores its argument and only lets nested
 * subclasses reach the private one.
 */
public abstract class RequestBody2 {

    private RequestBody2() {
    }

    public RequestBody2(DefaultConstructorMarker g) {
        this();
    }

    public static final class JsonBody extends RequestBody2 {

        private final String mediaType;
        private final String charset;
        private final Object json;

        public final String getMediaType() {
            return this.mediaType;
        }

        public final String getCharset() {
            return this.charset;
        }

        public final Object getJson() {
            return this.json;
        }

        public JsonBody(String mediaType, String charset, Object json) {
            super((DefaultConstructorMarker) null);
            this.mediaType = mediaType;
            this.charset = charset;
            this.json = json;
        }
    }


    public static final class FormBody extends RequestBody2 {

        private final Map<String, Object> fields;

        public final Map<String, Object> getFields() {
            return MapsKt.toMap(this.fields);
        }

        /**
         * A null map is replaced by aa.a(), so getFields() always has a map to hand back.
         */
        public FormBody(Map<String, ? extends Object> fields) {
            super((DefaultConstructorMarker) null);
            if (fields == null) {
                fields = MapsKt.emptyMap();
            }

            // The unchecked cast is needed to store a wildcard map as Map of String to Object.
            this.fields = (Map<String, Object>) fields;
        }


    }
}
