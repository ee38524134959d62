/*
 * Builds a string map describing the device, OS, locale and region, where each DeviceInfoUtil
 * lookup falls back to defaultValue. Also checks whether the active network uses a cellular
 * transport, and adds a health-check call to NetworkClient. None of these functions share state.
 */
package com.coloros.relax.support

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.coloros.basic.utils.DeviceInfoUtil
import com.coloros.relax.BaseApplication
import com.coloros.relax.LocaleUtils
import com.oplus.uxsupportlib.uxnetwork.NetworkClient
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest
import com.oplus.uxsupportlib.uxnetwork.http.Result

/**
 * defaultValue goes to every DeviceInfoUtil getter except the Android version. version is sent as
 * its decimal string under "infVersion".
 */
fun getDeviceInfo(context: Context, version: Int, defaultValue: String): Map<String, String> {
    return mapOf(
            "androidVersion" to DeviceInfoUtil.getAndroidVersion(),
            "osVersion" to DeviceInfoUtil.getRomVersion(defaultValue),
            "infVersion" to version.toString(),
            "language" to LocaleUtils.getLanguageName(context),
            "model" to DeviceInfoUtil.getProductName(defaultValue),
            "operator" to DeviceInfoUtil.getOperator(defaultValue),
            "otaVersion" to DeviceInfoUtil.getOtaVersion(defaultValue),
            "romVersion" to DeviceInfoUtil.getDisplayId(defaultValue),
            "trackRegion" to DeviceInfoUtil.getRegionMark(defaultValue),
            "uRegion" to DeviceInfoUtil.getRegion(defaultValue)
    )
}

/**
 * With no active network or no capabilities, the null-safe chain yields false.
 */
fun isCellularConnected(context: Context =
                                BaseApplication.getAppContext()): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo: NetworkCapabilities? =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    return networkInfo?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
}

// Returns true unless the health check request ends in an error result
fun NetworkClient.testServerConnection(): Boolean {
    // The path "/health" is relative, so the target host comes from this client's configuration.
    val request = HttpRequest.companion.newStringBuilder().asGet().withUrl("/health").build()
    return this.execute(request) !is Result.Error
}
