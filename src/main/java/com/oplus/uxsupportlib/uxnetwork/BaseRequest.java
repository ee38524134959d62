package com.oplus.uxsupportlib.uxnetwork;

import c.g.b.l;

public abstract class BaseRequest {
    private final String url;
    private final String tag;

    /**
     * url must not be null; tag may be null.
     */
    public BaseRequest(String url, String tag) {
        l.c(url, "url");
        this.url = url;
        this.tag = tag;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getTag() {
        return this.tag;
    }
}
