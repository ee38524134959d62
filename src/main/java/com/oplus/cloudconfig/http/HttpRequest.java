/*
 * Holds a URL, headers, a timeout map and an optional body, assembled with Builder and read by
 * HttpClient.
 */
package com.oplus.cloudconfig.http;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the cloud config: GET, or POST when it has a body.
 */
public final class HttpRequest {
    private final String url;
    private final Map<String, String> header;
    private final Map<String, Object> configs;
    /**
     * Null means no body, and HttpClient then sends a GET.
     */
    private final byte[] body;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.header = builder.header;
        this.configs = builder.configs;
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    /** Timeouts in ms: "connect", "read", "write" (-1: none set). */
    public Map<String, Object> getConfigs() {
        return configs;
    }

    public byte[] getBody() {
        return body;
    }

    public static final class Builder {
        /**
         * Starts empty, so a request built without url cannot be opened: new URL("") throws
         * MalformedURLException.
         */
        private String url = "";
        private final Map<String, String> header = new HashMap<>();
        private final Map<String, Object> configs = new HashMap<>();
        private byte[] body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder header(String name, String value) {
            header.put(name, value);
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        /**
         * The three values are stored as boxed Integers under the keys HttpClient looks up, and a
         * later call replaces all three. For example, setTimeout(10000, 5000, -1) gives connect 10
         * s, read 5 s and write -1.
         */
        public Builder setTimeout(int connect, int read, int write) {
            configs.put("connect", connect);
            configs.put("read", read);
            configs.put("write", write);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
