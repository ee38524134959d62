package com.oplus.cloudconfig.core.util

/** Check-update hosts must be http(s) URLs. */
class UrlUtils {
    companion object {
        val urlRegex = Regex("^https?://[^\\s/?#]+(:\\d+)?([/?#]\\S*)?$")
    }
}
