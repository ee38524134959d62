/*
 * Keeps the server base URL and resolves the shared network client for it. getInstance stores the
 * caller's context and builds one manager per process with double-checked locking. The constructor
 * then either reads the base URL from the domain preferences with that context or observes domain
 * changes into it. getNetworkManager passes the known URL, or failing that the stored one, to
 * NetworkManagerProvider, which builds its client only once, so a later URL change does not reach
 * an existing client.
 */
package com.coloros.relax.data;

import android.content.Context;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.coloros.basic.utils.DomainPreferences;
import com.coloros.basic.utils.RelaxLogger;
import com.coloros.basic.utils.ValueHolder;
import com.oplus.uxsupportlib.uxnetwork.NetworkClient;

public final class NetworkDomainManager {
    /**
     * Static, and replaced on every getInstance call; the constructor and getNetworkManager both
     * read it.
     */
    private static Context appContext;
    public static final Companion companion = new Companion(null);
    private static final ValueHolder<NetworkDomainManager> instanceHolder = new ValueHolder<>();
    /**
     * When null, getNetworkManager falls back to the URL stored in the domain preferences.
     */
    private String baseUrl;
    /**
     * The client the provider last returned.
     */
    private NetworkClient networkManager;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final NetworkDomainManager getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // The context is stored before the instance check because the constructor reads it.
            NetworkDomainManager.appContext = context;
            ValueHolder holder = NetworkDomainManager.instanceHolder;
            Object value = holder.getValue();
            if (value == null) {
                synchronized (holder) {
                    value = holder.getValue();
                    if (value == null) {
                        value = new NetworkDomainManager();
                        holder.setValue(value);
                    }
                }
            }
            return (NetworkDomainManager) value;
        }
    }

    /**
     * Returns null only when no URL is known and none is stored; if the provider returns null,
     * this ends in UninitializedPropertyAccessException.
     */
    public final NetworkClient getNetworkManager() {
        String url = this.baseUrl;
        NetworkClient networkClient = null;
        if (url == null) {
            Context prefsContext = appContext;
            if (prefsContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }
            // No default is given here, so a missing entry makes this method return null.
            String storedUrl = DomainPreferences.INSTANCE.getSharedPreferences(prefsContext).getString("remote_server_url", null);
            if (storedUrl == null) {
                return networkClient;
            }
            NetworkManagerProvider networkManagerProvider = NetworkManagerProvider.instance;
            Context providerContext = appContext;
            if (providerContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }
            // Once the provider holds a client, it ignores this URL and returns that client.
            networkClient = networkManagerProvider.getNetworkManager(providerContext, storedUrl);
            this.networkManager = networkClient;
            if (networkClient != null) {
                return networkClient;
            }
        } else {
            if (url == null) {
                return networkClient;
            }
            NetworkManagerProvider networkManagerProvider = NetworkManagerProvider.instance;
            Context providerContext = appContext;
            if (providerContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }
            networkClient = networkManagerProvider.getNetworkManager(providerContext, url);
            this.networkManager = networkClient;
            if (networkClient != null) {
                return networkClient;
            }
        }
        // Reached only when the provider returned null; this call throws, so the return below is
        // not reached.
        Intrinsics.throwUninitializedPropertyAccessException("mNetworkManager");
        return networkClient;
    }

    public NetworkDomainManager() {
        if (Intrinsics.areEqual((Object) "CN", (Object) "ExpGoogle")) {
            RelaxLogger.debug$default(RelaxLogger.instance, "NetworkDomainManager", " domain init ", null, 4, null);
            DomainPreferences.INSTANCE.getDomainLiveData().observeForever((Observer) new Observer() {
                public final void onDomainChanged(String domain) {
                    baseUrl = domain;
                }

                @Override
                public void onChanged(Object o) {
                    onDomainChanged((String) o);
                }
            });
            return;
        }
        RelaxLogger.debug$default(RelaxLogger.instance, "NetworkDomainManager", " appConfig init ", null, 4, null);
        // The server address kept in the domain preferences, when one is set, replaces the fixed
        // one.
        this.baseUrl = DomainPreferences.INSTANCE.getSharedPreferences(appContext).getString("remote_server_url", "https://service.example/");
    }
}
