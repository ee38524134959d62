/*
 * Holds a city theme payload: a language, a file host and a business version around a list of
 * per-city entries, each bundling picture, animation, track and music resources with colors and
 * identity fields. An entry becomes a City through toCity, which copies its name, country,
 * position, colors, id, type and slideColor, and turns a missing setting-view background or
 * foreground color into 0L. The same call fixes one City argument at 0 and takes the material,
 * city list, component and widget sizes and indexes, the advertisement map and extra from the
 * caller. toString gives a one-line log form of an entry.
 */
package com.coloros.map.bean

import java.util.concurrent.ConcurrentHashMap

/**
 * Being a data class, equality, hashCode and copy cover only the four constructor properties, so
 * two payloads with equal lists of entries compare equal.
 */
data class CityDataAdapter(
    val language: String,
    val fileHost: String,
    val bizVersion: Long,
    val list: List<CityAdapter>
){
    //城市的bean
    data class CityAdapter(
        val id: String,//对应City.resource
        val aid: String,
        val versionCode: Long,
        val startPicture: ResourceAdapter,
        val settingPicture: ResourceAdapter?,
        val startAimation: ResourceAdapter,
        val endAimation: ResourceAdapter,
        val pathTrack: ResourceAdapter?,
        val textColor: Long,
        val settingViewBgColor: Long?,
        val settingViewFgColor: Long?,
        val positionTitleBgColor: Long,
        val positionTitleTextColor: Long,
        val pathFirstColor: Long,
        val pathSecondColor: Long,
        val pathThirdColor: Long,
        val pathFourthColor: Long,
        val statusBarTextColor: Long,//statusBar文字色值
        val position: Long,
        val cityName: String,//对应City.name
        val countryName: String,//对应City.countryName
        val type: String,
        val previewMusic: ResourceAdapter?,
        val slideColor: Long?
    ){
        /**
         * Replaces the generated data-class string, so only the fields named below are printed;
         * previewMusic and slideColor do not appear.
         */
        override fun toString(): String {
            // Nullable resources and colors such as settingPicture or settingViewBgColor print as
            // "null" when absent, while the other resources use their own toString.
            val composedString =
                "CityAdapter = {  id = ${id}, " +
                        "aid = ${aid}, " +
                        "versionCode = ${versionCode}, " +
                        "name = ${cityName}, " +
                        "countryName = ${countryName}, " +
                        "startPicture = ${startPicture.toString()}, " +
                        "settingPicture = ${settingPicture}, " +
                        "startAnimation = ${startAimation.toString()}, " +
                        "endAnimation = ${endAimation.toString()}, " +
                        "pathTrack = ${pathTrack} " +
                        "textColor = ${textColor} " +
                        "settingViewBgColor = ${settingViewBgColor} " +
                        "settingViewFgColor = ${settingViewFgColor} " +
                        "positionTitleBgColor = ${positionTitleBgColor} " +
                        "positionTitleTextColor = ${positionTitleTextColor} " +
                        "pathFirstColor = ${pathFirstColor} " +
                        "pathFirstColor = ${pathSecondColor} " +
                        "pathFirstColor = ${pathThirdColor} " +
                        "pathFirstColor = ${pathFourthColor} " +
                        "statusBarTextColor = ${statusBarTextColor} " +
                        "position = ${position} " +
                        "type = ${type} " +
                "}"
            // The whole entry comes back as a single line, so one log call can record it.
            return composedString
        }

        //转换为City, 未设置的背景色/前景色按0处理
        fun toCity(
            aid: String,
            materialSize: Int,
            materialIndex: Int?,
            cityListSize: Int,
            cityComponentsSize: Int,
            cityComponentsIndex: Int?,
            advertisementListHashMap: ConcurrentHashMap<Int, Long>? = null,
            extra: String? = null,
            isNeedUpdate: Boolean,
            widgetListSize: Int?) = City(
            aid,
            cityName,
            countryName,
            position,
            this.textColor,
            settingViewBgColor?:0L,
            settingViewFgColor?:0L,
            this.positionTitleBgColor,
            this.positionTitleTextColor,
            pathFirstColor,
            pathSecondColor,
            pathThirdColor,
            pathFourthColor,
            this.statusBarTextColor,
            materialSize,
            materialIndex,
            cityListSize,
            cityComponentsSize,
            cityComponentsIndex,
            0,
            id,
            advertisementListHashMap,
            extra,
            type,
            isNeedUpdate,
            widgetListSize,
            slideColor
        )
    }
}
