/*
 * Opens the feedback screen and sends a broadcast carrying the pause value under "notify_type" to
 * the app's listen action, and runs background setup once. That setup initialises the device ID
 * manager, a compat layer chosen by OS version code, the feedback SDK's consent, region and user
 * ID, and the stored video resolution.
 */
package com.coloros.basic

import android.content.Context
import android.content.Intent
import com.coloros.basic.utils.DeviceInfoUtil
import com.coloros.basic.utils.RelaxLogger
import com.coloros.relax.data.SettingsStore
import com.customer.feedback.sdk.FeedbackHelper
import com.legacy.compat.LegacyCompatInitializer
import com.oplus.compat.CompatInitializer
import com.oplus.deviceid.core.UniqueIdMgr
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object FeedbackFlavorConfig {

    /** 拉起反馈界面 */
    fun jumpToFeedback(context: Context) {
        try {
            FeedbackHelper.getInstance(context).openFeedback(context)
            Intent(LISTEN_CLASS_NAME).apply {
                putExtra("notify_type", PAUSE_COMPONENT_NAME)
                setPackage(context.packageName)
                // The broadcast goes only to this app's package, and only to receivers that hold
                // the given permission.
                context.sendBroadcast(this, OPPO_COMPONENT_SAFE)
            }
        } catch (e: Exception) {
            // Any exception from opening feedback or sending the broadcast is only logged, so the
            // caller always continues normally.
            RelaxLogger.debug(TAG, "jumpToFeedback error: ${e.message}")
        }
    }

    private const val TAG = "FeedbackFlavorConfig"
    private const val LISTEN_CLASS_NAME = "com.coloros.relax.ui.listen.LISTEN_ACTION"
    private const val OPPO_COMPONENT_SAFE = "oppo.permission.OPPO_COMPONENT_SAFE"
    private const val PAUSE_COMPONENT_NAME = "com.coloros.relax.notification.pause"
    fun preProcess(context: Context?) {
        // The work runs on the Default dispatcher without being awaited, so setup may still be in
        // progress when preProcess returns.
        GlobalScope.launch(CoroutineName("PreProcess") + Dispatchers.Default) {
            UniqueIdMgr.init(context)
            // 根据 COUI 版本选择初始化方式
            if (com.garberex.appcompat.util.OsVersion.getVersionCode() >= 22) {
                // This branch needs a non-null context, while the legacy branch receives it as
                // given.
                CompatInitializer.init(context!!)
            } else {
                LegacyCompatInitializer.init(context)
            }

            FeedbackHelper.setNetworkUserAgree(true)
            FeedbackHelper.setDataSavedCountry(FeedbackHelper.FbAreaCode.CN)
            if (context != null) {
                // "NONONO" is the fallback value, so the SDK ID is set only when a real open ID
                // comes back.
                val openId: String? = DeviceInfoUtil.getOpenId(context, "NONONO")
                if (openId != null && openId != "NONONO") {
                    FeedbackHelper.setId(openId)
                }
            }
            SettingsStore.instance.setVideoResolution(DeviceInfoUtil.getMaxVideoWidth())
        }
    }
}
