/*
 * Top-level helpers that read device, build and app details, and mostly return a caller-supplied
 * default when a lookup gives a null or blank value. The string lookups other than the Android and
 * app versions pass a key to com.heytap.a.a.a_2.a. The open ID is kept in a process-wide cache so
 * later calls skip the fetch. The DeviceInfoUtil object forwards to these functions as static
 * methods for Java callers.
 */
package com.coloros.basic.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.provider.Settings
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

/**
 * Supported if the audio parameter reply is "true", ignoring case and surrounding spaces, or if
 * the package manager reports the feature flag; a null reply counts only as a no from the
 * parameter side.
 */
fun Context.isDolbySupported(): Boolean {
    val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val dolbyEffect = audioManager.getParameters("OPLUS_AUDIO_GET_DOLBY_SUPPORT")
    val dolbySupportedFromParam = "true" == dolbyEffect?.trim()?.toLowerCase(Locale.ENGLISH)
    return dolbySupportedFromParam ||
        packageManager.hasSystemFeature("oppo.multimedia.dolby.effect.support")
}

fun getAndroidVersion(): String {
    // For example, release "11" gives "Android11", with no space.
    return "Android${Build.VERSION.RELEASE}"
}

fun Context.getVersionName(): String {
    return try {
        val packageInfo: PackageInfo =
            packageManager.getPackageInfo(packageName, 0)
        packageInfo.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        // A missing package is logged and turned into an empty string instead of an exception.
        RelaxLogger.error("DeviceInfoUtil", "Fail to get version name, ${e.message}")
        ""
    }
}

fun Context.getMode(defaultValue: Int): Int {
    // Returns defaultValue when the setting is absent or does not parse as an integer.
    return Settings.System.getInt(
        contentResolver, "OPPORelax_mode_flag",
        defaultValue
    )
}

fun getRomVersion(defaultValue: String): String {
    var r = com.heytap.a.a.a_2.a("ro.build.version.oplusrom") ?: ""
    // The first key is preferred; a null or blank result falls through to the second key, and
    // defaultValue is returned only when both are blank.
    if (r.isBlank()) {
        r = com.heytap.a.a.a_2.a("ro.build.version.opporom") ?: ""
    }
    return if (r.isNotBlank()) r else defaultValue
}

fun getOtaVersion(defaultValue: String): String {
    val r = com.heytap.a.a.a_2.a("ro.build.version.ota") ?: ""
    return if (r.isNotBlank()) r else defaultValue
}

fun isAssertPanic(): Boolean {
    return com.heytap.a.a.a_2.a("persist.sys.assert.panic", false)
}

fun Context.getOpenId(defaultValue: String): String {
    // The cache is consulted only when a_2.a() is true; otherwise defaultValue is returned and the
    // cache is left untouched.
    return if (com.oplus.e.a.a_2.a()) {
        openIdCache.get() ?: com.oplus.e.a.a_2.c(this).also {
            // Two first calls racing can both fetch; the later set wins.
            openIdCache.set(
                it
            )
        }
    } else defaultValue
}

fun getProductName(defaultValue: String): String {
    val r = com.heytap.a.a.a_2.a("ro.product.name") ?: ""
    return if (r.isNotBlank()) r else defaultValue
}

fun getRegion(defaultValue: String): String {
    val r = com.heytap.a.a.a_2.a("persist.sys.oppo.region") ?: ""
    return if (r.isNotBlank()) r else defaultValue
}

fun getDisplayId(defaultValue: String): String {
    val r = com.heytap.a.a.a_2.a("ro.build.display.id") ?: ""
    return if (r.isNotBlank()) r else defaultValue
}

fun isAndroid11OrLater(): Boolean {
    // API level 30 corresponds to Android 11.
    return Build.VERSION.SDK_INT >= 30
}

fun getOperator(defaultValue: String): String {
    // The key depends on the API level: 30 and above use the vendor key, older levels the other
    // one.
    val r = com.heytap.a.a.a_2.a(if (isAndroid11OrLater()) "ro.vendor.oplus.operator" else "ro.oppo.operator")
        ?: ""
    return if (r.isNotBlank()) r else defaultValue
}

fun getRegionMark(defaultValue: String): String {
    val r =
        com.heytap.a.a.a_2.a(if (isAndroid11OrLater()) "ro.vendor.oplus.regionmark" else "ro.oppo.regionmark")
            ?: ""
    return if (r.isNotBlank()) r else defaultValue
}

@TargetApi(16)
fun getMaxVideoWidth(): Int {
    // MediaCodecList with REGULAR_CODECS needs API 21, so this branch requires a newer device;
    // older ones get 1920.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val mediaCodecList = MediaCodecList(MediaCodecList.REGULAR_CODECS)
        // Stays 0 if no listed codec supports AVC or HEVC.
        var maxWidth = 0
        mediaCodecList.codecInfos.forEach { info ->
            info.supportedTypes.forEach {
                if (it == MediaFormat.MIMETYPE_VIDEO_AVC
                    || it == MediaFormat.MIMETYPE_VIDEO_HEVC
                ) {
                    // Keeps the largest upper width bound over every AVC and HEVC codec, encoders
                    // and decoders alike; for example, codecs capped at 1920 and 4096 give 4096.
                    maxWidth = max(
                        maxWidth,
                        info.getCapabilitiesForType(it).videoCapabilities.supportedWidths.upper
                    )
                }
            }
        }
        return maxWidth
    } else {
        return 1920
    }
}

/**
 * Shared by all contexts in the process; written by getOpenId after a fetch and read before each
 * fetch.
 */
private val openIdCache = AtomicReference<String>()

/**
 * The device info above under the names its callers use.
 */
object DeviceInfoUtil {
    @JvmStatic fun getOpenId(context: Context, defaultValue: String) = context.getOpenId(defaultValue)
    @JvmStatic fun getRelaxMode(context: Context, defaultValue: Int) = context.getMode(defaultValue)
    // isDolbySupported and isSupportDolby are two names for the same check.
    @JvmStatic fun isDolbySupported(context: Context) = context.isDolbySupported()
    @JvmStatic fun isSupportDolby(context: Context) = context.isDolbySupported()
    @JvmStatic fun getMaxVideoWidth() = com.coloros.basic.utils.getMaxVideoWidth()
    @JvmStatic fun getAndroidVersion() = com.coloros.basic.utils.getAndroidVersion()
    @JvmStatic fun getRomVersion(defaultValue: String) = com.coloros.basic.utils.getRomVersion(defaultValue)
    @JvmStatic fun getOtaVersion(defaultValue: String) = com.coloros.basic.utils.getOtaVersion(defaultValue)
    @JvmStatic fun getProductName(defaultValue: String) = com.coloros.basic.utils.getProductName(defaultValue)
    @JvmStatic fun getRegion(defaultValue: String) = com.coloros.basic.utils.getRegion(defaultValue)
    @JvmStatic fun getDisplayId(defaultValue: String) = com.coloros.basic.utils.getDisplayId(defaultValue)
    @JvmStatic fun getOperator(defaultValue: String) = com.coloros.basic.utils.getOperator(defaultValue)
    @JvmStatic fun getRegionMark(defaultValue: String) = com.coloros.basic.utils.getRegionMark(defaultValue)
}
