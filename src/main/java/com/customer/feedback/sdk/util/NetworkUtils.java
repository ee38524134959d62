package com.customer.feedback.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;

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
        // Only checks that an active network exists, not that it is connected or usable.
        return null != connectivityManager.getActiveNetworkInfo();
    }
}
