/*
 * Process-wide singleton that builds one NetworkClient on first request, hands that same instance
 * to later callers, and can drop it so the next request builds a new one. getClient and clear both
 * synchronize on the shared holder, so clearing cannot interleave with the check-and-create step.
 * The base URL and other settings apply only when the client is created; while a client is cached,
 * the baseUrl argument of later calls has no effect until clear runs.
 */
package com.coloros.relax.ui.agreement;

import android.content.Context;

import com.coloros.basic.utils.ValueHolder;
import com.oplus.uxsupportlib.uxnetwork.NetworkClient;
import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class UserAgreementClient {

    public static final UserAgreementClient INSTANCE = new UserAgreementClient();
    /**
     * Shared slot for the built client; null means none has been created yet or it was cleared.
     */
    private static final ValueHolder<NetworkClient> cache = new ValueHolder<>();

    private UserAgreementClient() {
    }

    // Lazily creates the shared client with double-checked locking on the holder.
    public final NetworkClient getClient(Context context, String baseUrl) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(baseUrl, "baseUrl");
        ValueHolder<NetworkClient> cache = UserAgreementClient.cache;
        // A non-null value here is returned without taking the lock, keeping repeat calls cheap.
        NetworkClient value = cache.getValue();
        if (value == null) {
            synchronized (cache) {
                // Re-read under the lock because another thread may have stored a client between
                // the first read and entering the monitor; without it two clients could be built.
                NetworkClient value2 = cache.getValue();
                if (value2 == null) {
                    NetworkClient.Companion companion = NetworkClient.companion;
                    // The application context outlives any Activity, so the long-lived cached
                    // client does not keep a short-lived caller context reachable.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
                    value2 = companion.create(applicationContext, new NetworkConfig.Builder()
                                                                                     .setBaseUrl(baseUrl)
                                                                                     .setRetryCount(3)
                                                                                     .setCallbackThreads(8)
                                                                                     .setCacheEnabled(true)
                                                                                     .setLogging(true)
                                                                                     .build());
                    cache.setValue(value2);
                }
                value = value2;
            }
        }
        return value;
    }

    public final void clear() {
        // Takes the singleton's monitor and then the holder's; getClient takes only the holder's
        // monitor, so the two methods cannot hold each other's locks in opposite order.
        synchronized (this) {
            ValueHolder<NetworkClient> cache = UserAgreementClient.cache;
            synchronized (cache) {
                NetworkClient value = cache.getValue();
                if (value != null) {
                    NetworkClient networkClient = (NetworkClient) value;
                }
                // After this, the next getClient call builds a new client with whatever baseUrl
                // that call passes.
                cache.setValue(null);
                Unit unit = Unit.INSTANCE;
            }
            Unit unit = Unit.INSTANCE;
        }
    }
}
