/*
 * Holds one shared manager that supplies a network client for the map service address.
 * Companion.getInstance records the context and creates the single instance under a lock. The
 * constructor then fills mServerUrl, either from preferences or from the domain LiveData, and
 * getNetworkManager asks MapNetworkClient for a client for that address. The context must be set
 * before construction, since the constructor reads preferences through it; getInstance does this
 * first.
 */
package com.coloros.map.download;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.coloros.basic.utils.DomainPreferences;
import com.coloros.basic.utils.RelaxLogger;
import com.coloros.basic.utils.ValueHolder;
import com.oplus.uxsupportlib.uxnetwork.NetworkClient;

public final class MapNetworkDomainManager {

    private static final ValueHolder<MapNetworkDomainManager> instanceHolder = new ValueHolder<>();
    public static final Companion Companion = new Companion();
    /**
     * Static, so the context passed to the latest getInstance call is the one every instance uses.
     */
    private static Context mContext;

    private NetworkClient mNetworkManager;
    private String mServerUrl;

    public final NetworkClient getNetworkManager() {
        if (this.mServerUrl == null) {
            // With no address yet, falls back to the one stored under remote_server_url and, if
            // found, keeps a client for it in mNetworkManager.
            String serverUrl = DomainPreferences.INSTANCE.getSharedPreferences(mContext).getString("remote_server_url", null);
            if (serverUrl == null) {
                return null;
            }
            this.mNetworkManager = MapNetworkClient.INSTANCE.getClient(mContext, serverUrl);
            return null;
        }
        // Reading the field into a local means the address checked for null is the one used, even
        // if the domain observer replaces mServerUrl meanwhile.
        String domainUrl = this.mServerUrl;
        if (domainUrl == null) {
            return null;
        }
        // A client is requested on each call and replaces the stored one.
        NetworkClient client = MapNetworkClient.INSTANCE.getClient(mContext, domainUrl);
        this.mNetworkManager = client;
        return client;
    }

    /**
     * Companion for this class
     */
    public static final class Companion {

        private Companion() {
        }

        public final MapNetworkDomainManager getInstance(Context context) {
            MapNetworkDomainManager.setAppContext(context);
            ValueHolder<MapNetworkDomainManager> holder = MapNetworkDomainManager.instanceHolder;
            MapNetworkDomainManager instance = holder.getValue();
            if (instance == null) {
                // Double-checked under the holder's lock, so concurrent first calls still create
                // one manager.
                synchronized (holder) {
                    instance = holder.getValue();
                    if (instance == null) {
                        instance = new MapNetworkDomainManager();
                        holder.setValue(instance);
                    }
                }
            }
            return instance;
        }
    }

    public MapNetworkDomainManager() {
        // Only when these two constants are equal is the address taken from the domain LiveData,
        // each emitted value replacing mServerUrl; until the first value arrives, it stays null.
        if ("CN".equals("ExpGoogle")) {
            RelaxLogger.debug$default(RelaxLogger.INSTANCE, "MapNetworkDomainManager", " domain init ", null, 4, null);
            DomainPreferences.INSTANCE.getDomainLiveData().observeForever((Observer<String>) new Observer<String>() {
                @Override
                public final void onChanged(String it) {
                    MapNetworkDomainManager.this.mServerUrl = it;
                }
            });
            return;
        }
        RelaxLogger.debug$default(RelaxLogger.INSTANCE, "MapNetworkDomainManager", " appConfig init ", null, 4, null);
        // Because this is set in the constructor, getNetworkManager always takes the path that
        // builds and returns a client. The server address kept in the domain preferences, when
        // one is set, replaces the fixed one.
        this.mServerUrl = DomainPreferences.getSharedPreferences(mContext).getString("remote_server_url", "https://map-service.example/");
    }

    public static final void setAppContext(Context context) {
        mContext = context;
    }
}
