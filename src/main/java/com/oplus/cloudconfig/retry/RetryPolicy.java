/*
 * Retry contract: set up from the controller, context and string map, report a failure by string,
 * reset, and give a timeout in milliseconds.
 */
package com.oplus.cloudconfig.retry;

import android.content.Context;

import com.oplus.cloudconfig.CloudConfig;

import java.util.Map;

public interface RetryPolicy {

    void init(CloudConfig cloudConfig, Context context, Map<String, String> map);

    void onRequestFailed(String str);

    void reset();

    long getTimeoutMillis();
}
