/*
 * Reports whether the device has a connected active network, using the system connectivity
 * service.
 */
package com.customer.feedback.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关方法
 */

public class NetworkUtils {
    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks that an active network exists and is connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null network means there is no active network, and that is reported as not connected
        // rather than throwing.
        return null != networkInfo && networkInfo.isConnected();
    }
}
