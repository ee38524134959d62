/*
 * Result of HttpClient.execute: status, reason phrase and the fully read body.
 */
package com.oplus.cloudconfig.http;

/** Status, message and body of an answered request. */
public final class HttpResponse {
    private final int code;
    private final String message;
    private final byte[] body;

    public HttpResponse(int code, String message, byte[] body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Only 2xx counts: 204 succeeds, while 304 or 404 does not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
