/*
 * Validates a city record received remotely and turns it into a CityDataAdapter.CityAdapter, or
 * null when it cannot be used. toCityAdapter checks the fields one by one in declaration order. It
 * logs an error through RelaxLogger under TAG and returns null at the first missing required
 * value. Cities with type 2 are let through when only the setting picture, path track or setting
 * view colors are missing, and that type also picks the "fans" or "normal" label on the result.
 */
package com.coloros.map.bean

import com.coloros.basic.utils.RelaxLogger

/**
 * Every field is nullable, so a record with missing entries can still be built; toCityAdapter
 * decides which of them are required.
 */
data class RemoteCityData(
    val id: String?,
    val aid: String?,
    val versionCode: Long? = 0,
    val startPicture: RemoteResource?,
    val settingPicture: RemoteResource? = null,
    val startAimation: RemoteResource?,
    val endAimation: RemoteResource?,
    val pathTrack: RemoteResource? = null,
    val textColor: Long?,
    val settingViewBgColor: Long? = null,
    val settingViewFgColor: Long? = null,
    val positionTitleBgColor: Long?,
    val positionTitleTextColor: Long?,
    val pathFirstColor: Long?,
    val pathSecondColor: Long?,
    val pathThirdColor: Long?,
    val pathFourthColor: Long?,
    val statusBarTextColor: Long?,
    val position: Long? = 0,
    val cityName: String?,
    val countryName: String?,
    val type: Int? = 0,
    val previewMusic: RemoteResource? = null,
    val slideColor: Long? = null
) {
    /**
     * Returns at the first failed check, so at most one error is logged for each rejected city.
     */
    fun toCityAdapter(): CityDataAdapter.CityAdapter? {
        if (aid == null) {
            RelaxLogger.instance.error(TAG, "Receive null value at aid for city")
            return null
        }
        if (id == null) {
            RelaxLogger.instance.error(TAG, "Receive null value at id for city aid: $aid")
            return null
        }
        // A null resource makes the safe call yield null, and null != false is true, so a missing
        // resource is rejected the same way as one whose isInvalid() returns true.
        if (startPicture?.isInvalid() != false) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at startPicture for city aid : $aid, " +
                        "${startPicture?.fileName}, ${startPicture?.md5}, ${startPicture?.fileName}"
            )
            return null
        }
        // For type 2 the failure is only logged and checking goes on; any other type, including
        // null, stops here. For example, a type 0 city with no setting picture returns null, while
        // a type 2 city without one continues.
        if (settingPicture?.isInvalid() != false) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at settingPicture for city aid: $aid ,type: $type"
            )
            // 这里针对fans类型的城市不返回
            if (type != 2) return null
        }
        if (startAimation?.isInvalid() != false) {
            RelaxLogger.instance.error(TAG, "Receive null value at startAimation for city aid: $aid")
            return null
        }
        if (endAimation?.isInvalid() != false) {
            RelaxLogger.instance.error(TAG, "Receive null value at endAimation for city aid: $aid")
            return null
        }
        // Uses the same type 2 exemption as the setting picture check above.
        if (pathTrack?.isInvalid() != false) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at pathTrack for city aid: $aid ,type: $type"
            )
            // 这里针对fans类型的城市不返回
            if (type != 2) return null
        }
        if (textColor == null) {
            RelaxLogger.instance.error(TAG, "Receive null value at textColor for city aid: $aid")
            return null
        }
        // Both setting view colors share the type 2 exemption, so for type 2 they may reach the
        // result as null.
        if (settingViewBgColor == null) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at settingViewBgColor for city aid: $aid"
            )
            // 这里针对fans类型的城市不返回
            if (type != 2) return null
        }
        if (settingViewFgColor == null) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at settingViewFgColor for city aid: $aid"
            )
            // 这里针对fans类型的城市不返回
            if (type != 2) return null
        }
        if (positionTitleBgColor == null) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at positionTitleBgColor for city aid: $aid"
            )
            return null
        }
        if (positionTitleTextColor == null) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at positionTitleTextColor for city aid: $aid"
            )
            return null
        }
        if (pathFirstColor == null) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at pathFirstColor for city aid: $aid"
            )
            return null
        }
        if (pathSecondColor == null) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at pathSecondColor for city aid: $aid"
            )
            return null
        }
        if (pathThirdColor == null) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at pathThirdColor for city aid: $aid"
            )
            return null
        }
        if (pathFourthColor == null) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at pathFourthColor for city aid: $aid"
            )
            return null
        }
        if (statusBarTextColor == null) {
            RelaxLogger.instance.error(
                TAG, "Receive null value at statusBarTextColor for city aid: $aid"
            )
            return null
        }
        if (cityName == null) {
            RelaxLogger.instance.error(TAG, "Receive null value at cityName for city aid: $aid")
            return null
        }
        if (countryName == null) {
            RelaxLogger.instance.error(TAG, "Receive null value at countryName for city aid: $aid")
            return null
        }
        RelaxLogger.instance.debug(TAG, "return city adapter")
        // The checks above let the required values be passed as non-null. The exempted resources
        // are filtered again with takeIf, so an invalid setting picture or path track becomes null
        // instead of being converted. A null versionCode or position becomes 0, and previewMusic
        // and slideColor are never checked, so they pass through as they are, null included.
        return CityDataAdapter.CityAdapter(
            id,
            aid,
            versionCode ?: 0,
            startPicture.toResourceAdapter(),
            settingPicture?.takeIf { !it.isInvalid() }?.toResourceAdapter(),
            startAimation.toResourceAdapter(),
            endAimation.toResourceAdapter(),
            pathTrack?.takeIf { !it.isInvalid() }?.toResourceAdapter(),
            textColor,
            settingViewBgColor,
            settingViewFgColor,
            positionTitleBgColor,
            positionTitleTextColor,
            pathFirstColor,
            pathSecondColor,
            pathThirdColor,
            pathFourthColor,
            statusBarTextColor,
            position ?: 0,
            cityName,
            countryName,
            if (type == 2) "fans" else "normal",
            previewMusic?.toResourceAdapter(),
            slideColor
        )
    }

    /**
     * TAG is shared by every log message in toCityAdapter.
     */
    private companion object {
        const val TAG = "RemoteCityVoiceData"
    }
}
