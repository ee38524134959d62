/*
 * Appends the fixed /v2/checkUpdate path to an area's base URL; an empty base yields just the
 * path.
 */
package com.oplus.c.a.client;

import kotlin.jvm.internal.Intrinsics;

public final class AreaUrls {
    public static final String buildCheckUpdateUrl(AreaCode $this$areaUrl) {
        Intrinsics.checkNotNullParameter($this$areaUrl, "$this$areaUrl");
        return $this$areaUrl.getBaseUrl() + "/v2/checkUpdate";
    }
}
