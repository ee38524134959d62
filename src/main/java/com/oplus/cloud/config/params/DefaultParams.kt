package com.oplus.cloud.config.params

/**
 * What the host app tells the cloud config about itself: its channel, version and country. The
 * server picks the config data by these.
 */
class DefaultParams @JvmOverloads constructor(
    val channel: String = "",
    val appVersion: String = "",
    val country: String = ""
) {
    fun cacheKey(productId: String): CacheKey = CacheKey(productId, "$channel|$appVersion|$country")
}

/** One cloud config instance per product and parameters. */
data class CacheKey(val productId: String, val params: String)
