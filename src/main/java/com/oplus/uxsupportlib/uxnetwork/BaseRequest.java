/*
 * Holds the URL and optional tag common to request types; the constructor rejects a null URL but
 * accepts a null tag.
 */
package com.oplus.uxsupportlib.uxnetwork;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseRequest {
    private final String url;
    private final String tag;

    public BaseRequest(String url, String tag) {
        Intrinsics.checkNotNullParameter(url, "url");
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
