/*
 * URL helpers for requests: a status-code range check, a scheme check, and base-URL resolution
 * that prefixes a relative request URL with what the resolver returns for the request tag.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.oplus.uxsupportlib.uxnetwork.BaseRequest;
import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;

public final class UrlUtils {
    public static final boolean isValidStatusCode(int statusCode) {
        // Inclusive at both ends: 100 and 600 pass, while 99 and 601 fail.
        return statusCode >= 100 && statusCode <= 600;
    }

    public static final boolean isValidBaseUrl(String $this$checkBaseUrlSpecification) {
        Intrinsics.checkNotNullParameter($this$checkBaseUrlSpecification, "$this$checkBaseUrlSpecification");
        return StringsKt.startsWith($this$checkBaseUrlSpecification, "https://", true) || StringsKt.startsWith($this$checkBaseUrlSpecification, "http://", true);
    }

    public static final String resolveBaseUrl(NetworkConfig.UrlResolver config, BaseRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        String baseUrl = request.getUrl();
        if (isValidBaseUrl(baseUrl)) {
            return baseUrl;
        }
        // With a null resolver, a relative URL is returned unchanged and no exception is thrown.
        if (config != null) {
            String resolvedUrl = config.resolve(request.getTag());
            if (isValidBaseUrl(resolvedUrl)) {
                // The two strings are joined as they are, with nothing inserted between them, so
                // any slash between them has to come from one of the two.
                baseUrl = resolvedUrl + baseUrl;
            } else {
                throw new IllegalArgumentException(("Base url:" + baseUrl + " must start with 'https//' or 'http://'.").toString());
            }
        }
        return baseUrl;
    }
}
