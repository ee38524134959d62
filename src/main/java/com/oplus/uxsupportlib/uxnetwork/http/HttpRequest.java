/*
 * Holds one HTTP call: the URL and tag go to BaseRequest, while the expected response type, the
 * body kind (a RequestMethod) and the headers stay here. Requests are made only through
 * RequestBuilderImpl, which is reached from the static newBuilder or from the companion's
 * newStringBuilder. Callers set the URL, headers and a GET or JSON body in any order and then call
 * build(), which needs a method to have been set.
 */
package com.oplus.uxsupportlib.uxnetwork.http;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.uxsupportlib.uxnetwork.BaseRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class HttpRequest<T> extends BaseRequest {

    public static final Companion companion = new Companion(null);

    private final Type responseType;
    private final RequestMethod method;
    private final Map<String, String> headers;

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker g) {
            this();
        }

        /**
         * Passes a null response type; the String choice lives only in the generic parameter.
         */
        public final RequestBuilder<String> newStringBuilder() {
            return new RequestBuilderImpl<String>(null);
        }

        public final <T> RequestBuilder<T> newBuilder(Type responseType) {
            return new RequestBuilderImpl<T>(responseType);
        }
    }


    /**
     * Static shortcut that hands off to the shared companion.
     */
    public static <T> RequestBuilder<T> newBuilder(Type responseType) {
        return companion.newBuilder(responseType);
    }

    private static final class RequestBuilderImpl<T> implements RequestBuilder<T> {

        private String tag;
        private String url;
        private final Type responseType;
        private final HashMap<String, String> headers;
        private RequestMethod method;

        public RequestBuilderImpl(Type responseType) {
            super();
            this.responseType = responseType;
            // The URL starts empty rather than null, so build() still succeeds without withUrl and
            // passes an empty string on.
            this.url = "";
            this.headers = new HashMap<String, String>();
        }


        @Override
        public HttpRequest<T> build() {
            // The method is the only setting build() requires: if neither asGet nor withJsonBody
            // was called, it throws IllegalArgumentException.
            if (this.method == null) {
                String message = "Must set a method";
                throw new IllegalArgumentException(message);
            } else {
                // Passes a copy of the builder's map, so headers added later through this builder
                // do not show up in requests already built.
                return new HttpRequest<T>(this.tag, this.url, this.responseType, this.method, new HashMap<String, String>(this.headers));
            }
        }


        // A GET request carries a form body without fields.
        public RequestBuilderImpl<T> setGetMethod() {
            // Overwrites any body set earlier, so whichever of asGet or withJsonBody runs last
            // decides the method.
            this.method = new RequestMethod.FormBody(null);
            return this;
        }


        public RequestBuilderImpl<T> setJsonBody(Object jsonObject) {
            // A null jsonObject throws here, before the current method is replaced.
            Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

            // Null media type and content are left to whatever sends the body.
            this.method = new RequestMethod.JsonBody(null, null, jsonObject);
            return this;
        }


        public RequestBuilderImpl<T> setUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "url");

            // Replaces any earlier URL rather than adding to it.
            this.url = url;
            return this;
        }


        public RequestBuilderImpl<T> addHeaders(Map<String, String> headers) {
            Intrinsics.checkNotNullParameter(headers, "headers");

            // Entries are merged into the builder's map: a key that is already there takes the new
            // value, and the other earlier headers stay.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                this.headers.put(key, value);
            }

            return this;
        }

        /**
         * The interface methods hand off to the typed setters, which return this same builder so
         * calls can be chained.
         */
        @Override
        public RequestBuilder<T> asGet() {
            return setGetMethod();
        }

        @Override
        public RequestBuilder<T> withJsonBody(Object jsonBody) {
            return setJsonBody(jsonBody);
        }

        @Override
        public RequestBuilder<T> withUrl(String url) {
            return setUrl(url);
        }

        @Override
        public RequestBuilder<T> withHeaders(Map<String, String> headers) {
            return addHeaders(headers);
        }
    }

    public interface RequestBuilder<T> {

        HttpRequest<T> build();

        RequestBuilder<T> asGet();

        RequestBuilder<T> withJsonBody(Object jsonBody);

        RequestBuilder<T> withUrl(String url);

        RequestBuilder<T> withHeaders(Map<String, String> headers);
    }


    private HttpRequest(String tag, String url, Type responseType
            , RequestMethod method, Map<String, String> headers) {
        super(url, tag);
        this.responseType = responseType;
        this.method = method;
        this.headers = headers;
    }


    /**
     * Headers are returned as a copy rather than as the stored field.
     */
    public final Map<String, String> getHeaders() {
        return MapsKt.toMap(this.headers);
    }

    public final Type getResponseType() {
        return this.responseType;
    }

    public final RequestMethod getMethod() {
        return this.method;
    }

    @Override
    public String toString() {
        StringBuilder sb = (new StringBuilder())
                .append("HttpRequest{")
                .append("responseType=" + this.responseType)
                .append(", method=" + this.method)
                .append(", url=" + this.getUrl());
        // The headers part is left out completely when the map is empty.
        if (!this.headers.isEmpty()) {
            sb.append(", headers=[");
            // first stops a separator from being written before the first entry; for example,
            // headers a=1 and b=2 print as headers=[a=1, b=2], in whatever order the map iterates.
            boolean first = true;

            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                    Intrinsics.checkNotNullExpressionValue(sb, "append(\", \")");
                }

                sb.append(key + '=' + value);
            }

            sb.append("]");
        }

        sb.append("}");
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue((Object) result, "StringBuilder().apply(builderAction).toString()");
        return result;
    }

}
