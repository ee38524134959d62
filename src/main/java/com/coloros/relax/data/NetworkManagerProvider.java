/*
 * Builds one process-wide network client on the first request and returns it to every later
 * caller, whatever URL they pass. Only that first build records the URL in the listen preferences
 * through saveServerUrl.
 */
package com.coloros.relax.data;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.utils.DeviceInfoUtilKt;
import com.coloros.basic.utils.ValueHolder;
import com.oplus.uxsupportlib.uxnetwork.NetworkClient;
import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;

public final class NetworkManagerProvider {
    public static final NetworkManagerProvider instance = new NetworkManagerProvider();
    private static final ValueHolder<NetworkClient> managerHolder = new ValueHolder<>();

    private NetworkManagerProvider() {
    }

    public final NetworkClient getNetworkManager(Context context, String baseUrl) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(baseUrl, "baseUrl");
        ValueHolder valueHolder = managerHolder;
        Object value = valueHolder.getValue();
        // Double-checked locking: the re-check under the lock keeps concurrent first callers from
        // building two clients.
        if (value == null) {
            synchronized (valueHolder) {
                value = valueHolder.getValue();
                if (value == null) {
                    // The URL is saved before the client is built, and only on this first build.
                    instance.saveServerUrl(baseUrl, context);
                    // The client is given the application context rather than the caller's.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                    // Three retries and eight callback threads; caching follows
                    // isAssertPanic().
                    NetworkClient client = NetworkClient.companion.create(applicationContext, new NetworkConfig.Builder().setBaseUrl(baseUrl).setRetryCount(3).setCallbackThreads(8).setCacheEnabled(DeviceInfoUtilKt.isAssertPanic()).build());
                    valueHolder.setValue(client);
                    value = client;
                }
            }
        }
        return (NetworkClient) value;
    }

    private final void saveServerUrl(String url, Context context) {
        SharedPreferences preferences = ListenPreferencesProvider.instance.getPreferences(context);
        String string = preferences.getString("listen_remote_server_url", null);
        // A first URL is simply stored; a differing one replaces it and resets
        // listen_local_source_version to 0; the same URL changes nothing. Example: with A stored,
        // saving B writes B and 0.
        if (string == null) {
            preferences.edit().putString("listen_remote_server_url", url).apply();
        } else if (!Intrinsics.areEqual((Object) string, (Object) url)) {
            preferences.edit().putString("listen_remote_server_url", url).apply();
            preferences.edit().putLong("listen_local_source_version", 0L).apply();
        }
    }
}
