/*
 * Supplies a URL fixed at construction: getUrl always returns the string given to the constructor,
 * and setRetrofit ignores the CloudConfig passed to it.
 */
package com.oplus.cloudconfig.entity;

import com.oplus.cloudconfig.CloudConfig;
import com.oplus.c.a.client.UrlProvider;

public final class UrlConfigSource implements UrlProvider {
    private final String url;
    public UrlConfigSource(String configUrl) {
        this.url = configUrl;
    }
    @Override
    public String getUrl() {
        return this.url;
    }
    @Override
    public void setRetrofit(CloudConfig cloudConfig) {
        // Nothing to set up for a fixed URL.
    }
}
