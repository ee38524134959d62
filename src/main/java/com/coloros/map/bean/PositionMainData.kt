/*
 * Holds one remote location entry as received and turns it into a CityDataAdapter.CityAdapter
 * through toCityAdapter. Every field is nullable, so the checks run top to bottom and stop at the
 * first missing value, logging the field name with the aid. A resource counts as missing when it
 * is null or when isInvalid() returns true. The result turns the checked values into non-null
 * arguments, uses 0 when versionCode or position is null, and maps the numeric type to a text
 * label.
 */
package com.coloros.map.bean

import com.coloros.basic.utils.RelaxLogger

/**
 * 远程定位数据类
 */
data class PositionMainData<T>(
    /**
     * 元素数据集合
     */
    val children: List<T>,
    /**
     * 唯一标识一项元素
     */
    val id: String?,

    val aid: String?,

    val versionCode: Long? = 0,

    /**
     * 启动页图片
     */
    val startPicture: RemoteResource?,

    val settingPicture: RemoteResource? = null,
    /**
     * 启动页动画
     */
    val startAimation: RemoteResource?,
    /**
     * 结束页动画
     */
    val endAimation: RemoteResource?,

    val pathTrack: RemoteResource? = null,
    /**
     * 启动页文字阴影颜色
     */
    val textColor: Long?,

    val settingViewBgColor: Long? = null,

    val settingViewFgColor: Long? = null,
    /**
     * 定位提示文字背景色
     */
    val positionTitleBgColor: Long?,
    /**
     * 定位提示文字色
     */
    val positionTitleTextColor: Long?,
    /**
     * 路径1颜色
     */
    val pathFirstColor: Long?,
    /**
     * 路径2颜色
     */
    val pathSecondColor: Long?,
    /**
     * 路径3颜色
     */
    val pathThirdColor: Long?,
    /**
     * 路径4颜色
     */
    val pathFourthColor: Long?,
    /**
     * 状态栏文字颜色
     */
    val statusBarTextColor: Long?,
    /**
     * 图片位置
     */
    val position: Long? = 0,
    /**
     * 城市名
     */
    val cityName: String?,
    /**
     * 国家名
     */
    val countryName: String?,

    val type: Int? = 0,

    val previewMusic: RemoteResource? = null,

    val slideColor: Long? = null
) {

    /**
     * 校验必需字段，缺失时返回null；type为2时允许部分字段缺失
     */
    fun toCityAdapter(): CityDataAdapter.CityAdapter? {
        // aid is checked first because every later log message includes it, so those messages
        // never print a null aid.
        if (null == aid) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at aid for city")
            return null
        }
        if (null == id) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at id for city aid: $aid")
            return null
        }
        // Passing this check lets the construction below call toResourceAdapter on startPicture
        // directly, since the compiler then treats it as non-null.
        if (null == startPicture || startPicture.isInvalid()) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at startPicture for city aid : $aid")
            return null
        }
        // For type 2 the problem is only logged and checking goes on; the same value is filtered
        // again with takeIf when the result is built, so an invalid settingPicture becomes null
        // instead of being converted.
        if (null == settingPicture || settingPicture.isInvalid()) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at settingPicture for city aid: $aid")
            // type is nullable, so a null type is not equal to 2 and gets the strict rule; the
            // default value 0 also gets the strict rule.
            if (type != 2) {
                return null
            }
        }
        if (null == startAimation || startAimation.isInvalid()) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at startAimation for city aid: $aid")
            return null
        }
        if (null == endAimation || endAimation.isInvalid()) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at endAimation for city aid: $aid")
            return null
        }
        // pathTrack follows the same pattern: with type 2 and an invalid pathTrack, the error is
        // logged and the result is built with pathTrack = null.
        if (null == pathTrack || pathTrack.isInvalid()) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at pathTrack for city aid: $aid")
            if (type != 2) {
                return null
            }
        }
        // Colour fields are only checked for null; the Long value is passed through without any
        // range check.
        if (null == textColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at textColor for city aid: $aid")
            return null
        }
        // For type 2 these two colours may stay null, and they reach CityAdapter as null.
        if (null == settingViewBgColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at settingViewBgColor for city aid: $aid")
            if (type != 2) {
                return null
            }
        }
        if (null == settingViewFgColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at settingViewFgColor for city aid: $aid")
            if (type != 2) {
                return null
            }
        }
        if (null == positionTitleBgColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at positionTitleBgColor for city aid: $aid")
            return null
        }
        if (null == positionTitleTextColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at positionTitleTextColor for city aid: $aid")
            return null
        }
        if (null == pathFirstColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at pathFirstColor for city aid: $aid")
            return null
        }
        if (null == pathSecondColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at pathSecondColor for city aid: $aid")
            return null
        }
        if (null == pathThirdColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at pathThirdColor for city aid: $aid")
            return null
        }
        if (null == pathFourthColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at pathFourthColor for city aid: $aid")
            return null
        }
        if (null == statusBarTextColor) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at statusBarTextColor for city aid: $aid")
            return null
        }
        // Only null is rejected here, so an empty cityName or countryName passes.
        if (null == cityName) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at cityName for city aid: $aid")
            return null
        }
        if (null == countryName) {
            RelaxLogger.e("MapPositionRemoteResponse", "Receive null value at countryName for city aid: $aid")
            return null
        }

        // previewMusic and slideColor are never checked and may be null; unlike settingPicture and
        // pathTrack, previewMusic is converted without an isInvalid filter. Only type 2 gives
        // "fans", and every other value, including null, gives "normal". children is not passed
        // on.
        return CityDataAdapter.CityAdapter(
            id = id,
            aid = aid,
            versionCode = versionCode ?: 0,
            startPicture = startPicture.toResourceAdapter(),
            settingPicture = settingPicture?.takeIf { !it.isInvalid() }?.toResourceAdapter(),
            startAimation = startAimation.toResourceAdapter(),
            endAimation = endAimation.toResourceAdapter(),
            pathTrack = pathTrack?.takeIf { !it.isInvalid() }?.toResourceAdapter(),
            textColor = textColor,
            settingViewBgColor = settingViewBgColor,
            settingViewFgColor = settingViewFgColor,
            positionTitleBgColor = positionTitleBgColor,
            positionTitleTextColor = positionTitleTextColor,
            pathFirstColor = pathFirstColor,
            pathSecondColor = pathSecondColor,
            pathThirdColor = pathThirdColor,
            pathFourthColor = pathFourthColor,
            statusBarTextColor = statusBarTextColor,
            position = position ?: 0,
            cityName = cityName,
            countryName = countryName,
            type = if (type == 2) "fans" else "normal",
            previewMusic = previewMusic?.toResourceAdapter(),
            slideColor = slideColor
        )
    }
}
