/*
 * Describes one city entry as a value object: display names, a set of Long colour values, Int
 * resource references, a download status, a version and flags. Only resourceTaskIds and
 * positionLanguage can be reassigned after construction. The two toChange methods return new
 * instances and leave the receiver unchanged. As a data class, every constructor property takes
 * part in equals, hashCode and copy, including the two mutable ones, while toString is overridden.
 */
package com.coloros.map.bean

import java.util.concurrent.ConcurrentHashMap

/**
 * Callers may omit only the nullable parameters that have defaults; every other value must be
 * supplied.
 */
data class City constructor(
        val id: String,
        val name: String,
        val countryName: String,
        val position: Long,
        val textColor: Long,
        val settingViewBgColor: Long,
        val settingViewFgColor: Long,
        val positionTitleBgColor: Long,
        val positionTitleTextColor: Long,
        val pathFirstColor: Long,
        val pathSecondColor: Long,
        val pathThirdColor: Long,
        val pathFourthColor: Long,
        val statusBarTextColor: Long,
        val startPicture: Int,
        val settingPicture: Int? = null,
        val startAnimation: Int,
        val endAnimation: Int,
        val pathTrack: Int? = null,
        val downloadStatus: Int,
        val version: String,
        var resourceTaskIds: ConcurrentHashMap<Int, Long>? = null,
        var positionLanguage: String? = null,
        val type: String,
        val isNew: Boolean,
        val previewMusic: Int? = null,
        val slideColor: Long? = null
) {
        /**
         * Returns a copy whose id is oldId and whose isNew is forced to false, matching copy(id =
         * oldId, isNew = false). The new instance receives the same resourceTaskIds map object, so
         * entries put into it through either city are seen by both.
         */
        fun toChangeCityId(oldId: String): City {
                return City(
                        oldId,
                        this.name,
                        this.countryName,
                        this.position,
                        this.textColor,
                        this.settingViewBgColor,
                        this.settingViewFgColor,
                        this.positionTitleBgColor,
                        this.positionTitleTextColor,
                        this.pathFirstColor,
                        this.pathSecondColor,
                        this.pathThirdColor,
                        this.pathFourthColor,
                        this.statusBarTextColor,
                        this.startPicture,
                        this.settingPicture,
                        this.startAnimation,
                        this.endAnimation,
                        this.pathTrack,
                        this.downloadStatus,
                        this.version,
                        this.resourceTaskIds,
                        this.positionLanguage,
                        this.type,
                        false,
                        this.previewMusic,
                        this.slideColor
                )
        }

        /**
         * Returns a copy with the given city and country names and every other property kept,
         * including id and isNew, matching copy(name = cityName, countryName = countryName).
         * positionLanguage keeps its old value, and resourceTaskIds is the same shared map.
         */
        fun toChangeLanguage(cityName: String, countryName: String): City {
                return City(
                        this.id,
                        cityName,
                        countryName,
                        this.position,
                        this.textColor,
                        this.settingViewBgColor,
                        this.settingViewFgColor,
                        this.positionTitleBgColor,
                        this.positionTitleTextColor,
                        this.pathFirstColor,
                        this.pathSecondColor,
                        this.pathThirdColor,
                        this.pathFourthColor,
                        this.statusBarTextColor,
                        this.startPicture,
                        this.settingPicture,
                        this.startAnimation,
                        this.endAnimation,
                        this.pathTrack,
                        this.downloadStatus,
                        this.version,
                        this.resourceTaskIds,
                        this.positionLanguage,
                        this.type,
                        this.isNew,
                        this.previewMusic,
                        this.slideColor
                )
        }

        /**
         * Prints the id, names, colour values except slideColor, version and download status.
         * Position, pictures, animations, pathTrack, type, isNew, previewMusic and the mutable
         * fields are left out, so two cities can print alike yet not be equal.
         */
        override fun toString(): String {
                return "City = { id = $id name = $name countyName = $countryName textColor = " +
                        "$textColor settingViewBgColor = $settingViewBgColor settingViewFgColor = " +
                        "$settingViewFgColor positionTitleBgColor = $positionTitleBgColor " +
                        "positionTitleTextColor = $positionTitleTextColor pathFirstColor = " +
                        "$pathFirstColor pathSecondColor = $pathSecondColor pathThirdColor = " +
                        "$pathThirdColor pathFourthColor = $pathFourthColor statusBarTextColor = " +
                        "$statusBarTextColor version = $version downloadStatus = $downloadStatus }"
        }
}
