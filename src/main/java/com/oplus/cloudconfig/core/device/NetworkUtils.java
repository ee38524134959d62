/*
 * Reports what kind of network the device is on at the moment of the call, read from the system
 * connectivity service.
 */
package com.oplus.cloudconfig.core.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of the active network: "WIFI", "MOBILE" or "UNKNOWN" when there is none. */
public final class NetworkUtils {
    public static final NetworkUtils INSTANCE = new NetworkUtils();

    private NetworkUtils() {
    }

    /**
     * A missing service or a network that is not connected gives UNKNOWN. Any connected type other
     * than Wi-Fi, such as Ethernet, counts as MOBILE.
     */
    public String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "UNKNOWN";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
