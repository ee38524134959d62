package com.oplus.cloud.config.params

import android.content.Context
import android.os.Build
import com.oplus.log.Logger

/** The app's parameters with the device's: the conditions a check-update asks with. */
class ConfigParams(
    val channel: String,
    val appVersion: String,
    val country: String,
    val packageName: String,
    val versionCode: Int,
    val model: String,
    val brand: String,
    val androidVersion: Int,
    val osVersion: String
) {
    /** Handed to the retry policy. */
    val extras: Map<String, String>
        get() = mapOf("channel" to channel, "app_version" to appVersion, "country" to country)

    /** The conditions as text; the local data of other conditions is kept apart by it. */
    override fun toString(): String =
        "$packageName|$versionCode|$channel|$appVersion|$country|$brand|$model|$androidVersion"
}

object ParamsFactory {
    fun create(params: DefaultParams, context: Context, logger: Logger): ConfigParams {
        val versionCode = try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            logger.w("ParamsFactory", "no package info: $e")
            0
        }
        return ConfigParams(
            params.channel, params.appVersion, params.country, context.packageName, versionCode,
            Build.MODEL ?: "", Build.BRAND ?: "", Build.VERSION.SDK_INT, Build.VERSION.RELEASE ?: ""
        )
    }
}
