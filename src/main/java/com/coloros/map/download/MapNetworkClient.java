/*
 * Builds one shared HTTP client for map downloads and records the server base URL in map
 * preferences. getClient creates the client lazily while holding the holder's lock, and
 * saveServerUrl runs only inside that creation step, before the client is built.
 */
package com.coloros.map.download;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.utils.ValueHolder;
import com.coloros.map.cityvoice.MapPreferences;
import com.oplus.uxsupportlib.uxnetwork.NetworkClient;
import com.oplus.uxsupportlib.uxnetwork.NetworkConfig;

/**
 * http相关网络资源
 */
public final class MapNetworkClient {

    public static final MapNetworkClient INSTANCE = new MapNetworkClient();

    private static final ValueHolder<NetworkClient> client = new ValueHolder<>();

    private MapNetworkClient() {
    }

    public final NetworkClient getClient(@NonNull Context context, @NonNull String baseUrl) {
        // Double-checked creation: the first read skips the lock once a client exists, and the
        // re-read inside synchronized stops two threads that both saw null from each building a
        // client. Later calls return that first client, whatever baseUrl or context they pass.
        ValueHolder<NetworkClient> holder = client;
        NetworkClient value = holder.getValue();
        if (value == null) {
            // 双重检查，只创建一次客户端
            synchronized (holder) {
                value = holder.getValue();
                if (value == null) {
                    INSTANCE.saveServerUrl(baseUrl, context);
                    NetworkClient created = NetworkClient.companion.create(
                            context.getApplicationContext(),
                            new NetworkConfig.Builder()
                                    .setBaseUrl(baseUrl)
                                    .setRetryCount(3)
                                    .setCallbackThreads(8)
                                    .setCacheEnabled(true)
                                    .setLogging(true)
                                    .build()
                    );
                    holder.setValue(created);
                    value = created;
                }
            }
        }
        return value;
    }

    private void saveServerUrl(String baseUrl, Context context) {
        SharedPreferences oldPreferences = MapPreferences.instance.getPreferences(context);
        final String KEY = "map_remote_server_url";
        // With no stored URL, baseUrl is stored; with the same URL, nothing changes; with a
        // different URL, for example A stored and B passed, B is stored and
        // map_local_source_version is set to -1.
        String oldUrl = oldPreferences.getString(KEY, null);
        if (oldUrl == null) {
            oldPreferences.edit().putString(KEY, baseUrl).apply();
            return;
        }
        if (Intrinsics.areEqual((Object) oldUrl, (Object) baseUrl)) {
            return;
        }
        oldPreferences.edit().putString(KEY, baseUrl).apply();
        oldPreferences.edit().putLong("map_local_source_version", -1L).apply();
    }
}
