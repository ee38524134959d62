package com.oplus.cloudconfig

import com.oplus.cloudconfig.core.env.ConfigUrls

/** Which check-update service an instance talks to; TEST keeps its data apart from RELEASE. */
enum class Environment(val isDebug: Boolean) {
    RELEASE(false),
    TEST(true);

    /** Check-update URL used by the debug environments. */
    val baseUrl: String
        get() = ConfigUrls.defaultUrl() + "/v2/checkUpdate"

    fun isTest(): Boolean = this == TEST
}
