/*
 * Holds one map position: id, cityId, name, description, a direction value, X/Y coordinates, two
 * path strings, animation and track values, a version and optional fans data. equals compares all
 * fifteen constructor values and hashCode folds in the same ones, so equal positions always hash
 * alike. The copy helpers return a new Position that replaces either name and description, or id
 * and cityId, and leave the receiver unchanged.
 */
package com.coloros.map.bean

/**
 * 位置信息
 */
data class Position(val id: String, val cityId: String, val name: String, val description: String,
                    val showDirection: Int, val positionX: Float, val positionY: Float,
                    val cityPaths: String, val positionPaths: String, val startAnimation: Int,
                    val endAnimation: Int, val track: Int, val version: String, val fansIds: String?, val fansIdDirection: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Position) return false
        // Coordinates use Float.compareTo rather than ==, so NaN matches NaN and 0.0f differs from
        // -0.0f. This agrees with Float.hashCode, which is based on the float's bits.
        return id == other.id
                && cityId == other.cityId
                && name == other.name
                && description == other.description
                && showDirection == other.showDirection
                && positionX.compareTo(other.positionX) == 0
                && positionY.compareTo(other.positionY) == 0
                && cityPaths == other.cityPaths
                && positionPaths == other.positionPaths
                && startAnimation == other.startAnimation
                && endAnimation == other.endAnimation
                && track == other.track
                && version == other.version
                && fansIds == other.fansIds
                && fansIdDirection == other.fansIdDirection
    }

    /**
     * Folds every field equals checks, in declaration order, as result = 31 * result + fieldHash;
     * a null fansIds adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + cityId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + showDirection.hashCode()
        result = 31 * result + positionX.hashCode()
        result = 31 * result + positionY.hashCode()
        result = 31 * result + cityPaths.hashCode()
        result = 31 * result + positionPaths.hashCode()
        result = 31 * result + startAnimation.hashCode()
        result = 31 * result + endAnimation.hashCode()
        result = 31 * result + track.hashCode()
        result = 31 * result + version.hashCode()
        result = 31 * result + (fansIds?.hashCode() ?: 0)
        result = 31 * result + fansIdDirection.hashCode()
        return result
    }

    /**
     * The parameters shadow the properties of the same names, so the new Position takes the passed
     * name and description while every other value is copied from this one.
     */
    fun toChangeLanguage(name: String, description: String) =
            Position(id, cityId, name, description, showDirection, positionX, positionY, cityPaths,
                    positionPaths, startAnimation, endAnimation, track, version, fansIds, fansIdDirection)


    //当切成旧路径，修改旧路径的数据
    fun toChangeOldPosition(positionId: String, cityId: String) =
            Position(positionId, cityId, name, description, showDirection, positionX, positionY, cityPaths,
                    positionPaths, startAnimation, endAnimation, track, version, fansIds, fansIdDirection)

    /**
     * Prints only id through positionPaths; animation, track, version and fans values are left
     * out, so two unequal positions can print the same text.
     */
    override fun toString(): String = "Position = { id = $id " +
            "cityId = $cityId " +
            "name = $name " +
            "description = $description " +
            "showDirection = $showDirection " +
            "positionX = $positionX " +
            "positionY = $positionY " +
            "cityPaths = $cityPaths " +
            "positionPaths = $positionPaths }"

}
