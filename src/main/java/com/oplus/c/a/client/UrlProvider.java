/*
 * Supplies a URL string and accepts a CloudConfig through setRetrofit.
 */
package com.oplus.c.a.client;

import com.oplus.cloudconfig.CloudConfig;

public interface UrlProvider {
    String getUrl();

    void setRetrofit(CloudConfig arg1);
}
