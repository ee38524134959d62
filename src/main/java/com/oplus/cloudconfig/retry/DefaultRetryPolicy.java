/*
 * A minimal retry policy that keeps the controller only for logging failures. It reports a fixed
 * timeout of 30000 ms, which is 30 seconds, and holds no retry state, so reset does nothing.
 */
package com.oplus.cloudconfig.retry;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.oplus.cloudconfig.CloudConfig;
import com.oplus.log.Logger;

import java.util.Map;

public final class DefaultRetryPolicy implements RetryPolicy {

    private CloudConfig config;

    @Override
    public void init(CloudConfig cloudConfigCtrl, Context context, Map<String, String> map) {
        Intrinsics.checkParameterIsNotNull(cloudConfigCtrl, "cloudConfigCtrl");
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(map, "map");
        // Context and map are checked for null but not kept.
        this.config = cloudConfigCtrl;
    }

    @Override
    public long getTimeoutMillis() {
        return 30000L;
    }

    @Override
    public void onRequestFailed(String tag) {
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        CloudConfig cloudConfig = this.config;
        // Before init, or when no logger is set, a failure is silently ignored.
        if (cloudConfig != null) {
            Logger logger = cloudConfig.getLogger();
            if (logger != null) {
                Logger.log(logger, "DefaultRetryPolicyTAG", "request failed.....default policy catch", null, null, 12, null);
            }
        }
    }

    @Override
    public void reset() {
    }
}
