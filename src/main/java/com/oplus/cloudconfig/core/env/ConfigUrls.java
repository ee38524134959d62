package com.oplus.cloudconfig.core.env;

/**
 * Base URLs of the check-update service. They come from the system property "cloudconfig.url"
 * (runs and tests set it to the stub server); regions other than the default are sub-paths of it.
 */
public final class ConfigUrls {
    private ConfigUrls() {
    }

    public static String defaultUrl() {
        String url = System.getProperty("cloudconfig.url");
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("no cloud config host set (cloudconfig.url)");
        }
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String regionUrl(String regionCode) {
        return defaultUrl() + "/" + regionCode;
    }
}
