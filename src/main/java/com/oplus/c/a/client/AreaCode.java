/*
 * Enumerates service areas, each with a short region code, and turns an area into a base URL and
 * then into a UrlConfigSource pointing at the check-update endpoint that AreaUrls builds.
 */
package com.oplus.c.a.client;

import com.oplus.cloudconfig.entity.UrlConfigSource;
import com.oplus.cloudconfig.core.env.ConfigUrls;
import com.oplus.process.CloudLog;

public enum AreaCode {
    CN("cn"),
    EU("eu"),
    /**
     * The constant name and its region code differ here, so lookups use the stored code and not
     * the name.
     */
    SA("in"),
    SEA("sg");

    private final String regionCode;

    private AreaCode(String regionCode) {
        this.regionCode = regionCode;
    }

    // CN uses the default endpoint, every other area is resolved by its region code.
    public final String getBaseUrl() {
        String url;
        try {
            switch (this) {
                case CN:
                    url = ConfigUrls.defaultUrl();
                    break;
                default:
                    url = ConfigUrls.regionUrl(regionCode);
                    break;
            }
        } catch (Throwable e) {
            // Any Throwable from the lookup, errors included, is logged and replaced by an empty
            // string, so callers get a bare path such as /v2/checkUpdate instead of an exception.
            CloudLog.instance.logError("AreaCode",
                    "\u65e0\u6548\u7684url, \u8bf7\u786e\u4fdd\u60a8\u5df2\u63a5\u5165 cloudconfig-env \u6a21\u5757", e);
            url = "";
        }
        return url;
    }
    
    public final UrlConfigSource createHttpConfig() {
        return new UrlConfigSource(AreaUrls.buildCheckUpdateUrl(this));
    }
}
