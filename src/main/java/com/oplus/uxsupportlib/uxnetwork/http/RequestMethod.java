package com.oplus.uxsupportlib.uxnetwork.http;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Map;

/**
 * Sealed body kinds; the public constructor taking a DefaultConstructorMarker ignores its argument and only lets nested
 * subclasses reach the private one.
 */
public abstract class RequestMethod {

    private RequestMethod() {
    }

    public RequestMethod(DefaultConstructorMarker marker) {
        this();
    }

    public static final class JsonBody extends RequestMethod {

        private final String mediaType;
        private final String content;
        private final Object json;

        public final String getMediaType() {
            return this.mediaType;
        }

        public final String getContent() {
            return this.content;
        }

        public final Object getJson() {
            return this.json;
        }

        public JsonBody(String mediaType, String content, Object json) {
            super(null);
            this.mediaType = mediaType;
            this.content = content;
            this.json = json;
        }
    }


    public static final class FormBody extends RequestMethod {

        private final Map<String, Object> fields;

        public final Map<String, Object> getFields() {
            return MapsKt.toMap(this.fields);
        }

        /**
         * A null map is replaced by an empty map, so getFields() always has a map to hand back.
         */
        public FormBody(Map<String, ? extends Object> fields) {
            super(null);
            if (fields == null) {
                fields = MapsKt.emptyMap();
            }

            // The unchecked cast is needed to store a wildcard map as Map of String to Object.
            this.fields = (Map<String, Object>) fields;
        }


    }
}
