/*
 * Holds one city's position entries as parsed data and turns each entry into a Position.
 * toPosition maps the direction strings to integer indexes through toShowDirection and parses the
 * string coordinates to floats; the caller supplies the ids, resource ints and version.
 */
package com.coloros.map.bean

data class PositionDataAdapter(
    val cityData: CityDataAdapter.CityAdapter,
    val children: List<PositionAdapter>
) {
    /**
     * Declared outside the constructor, so it is left out of the data class's equals, hashCode,
     * toString and copy, and must be set after construction.
     */
    var language: String? = null

    data class PositionAdapter(
        val id: String,
        val aid: String,
        val versionCode: Long,
        val name: String,
        val description: String,
        val startAimation: ResourceAdapter,
        val endAimation: ResourceAdapter,
        val showDirection: String,
        val coordinate: Coordinate,
        val cityPaths: String,
        val positionPaths: String,
        val track: ResourceAdapter,
        val fansIds: String?,
        val fansIdDirection: String?
    ) {

        data class Coordinate(
            val x: String,
            val y: String
        )

        // Maps a direction name to its index; null gives -1, unknown names fall back to 0.
        private fun toShowDirection(direction: String?): Int {
            return when (direction) {
                null -> {
                    -1
                }
                "left-down" -> {
                    1
                }
                "right-up" -> {
                    2
                }
                "right-down" -> {
                    3
                }
                "left-up" -> {
                    // "left-up" and any unrecognised name both give 0, so a result of 0 cannot
                    // tell them apart.
                    0
                }

                else -> { 0}
            }
        }

        fun toPosition(
            aid: String,
            cityId: String,
            startRes: Int,
            endRes: Int,
            cityVersion: Int
        ): Position {
            // The argument here is still the String property, because the local name only takes
            // effect after this declaration.
            val showDirection = toShowDirection(showDirection)
            val fansIdDirection = toShowDirection(fansIdDirection)
            // The aid argument becomes the Position id, and this entry's own id goes into version.
            // Coordinates such as "12.5" and "40" become 12.5f and 40f; text that is not a number
            // makes toFloat throw NumberFormatException.
            return Position(
                    id = aid,
                    cityId = cityId,
                    name = name,
                    description = description,
                    showDirection = showDirection,
                    positionX = coordinate.x.toFloat(),
                    positionY = coordinate.y.toFloat(),
                    cityPaths = cityPaths,
                    positionPaths = positionPaths,
                    startAnimation = startRes,
                    endAnimation = endRes,
                    track = cityVersion,
                    version = id,
                    fansIds = fansIds,
                    fansIdDirection = fansIdDirection
                )
        }
    }

    companion object {
        private const val LEFT_UP = "left-up"
        private const val RIGHT_UP = "right-up"
        private const val LEFT_DOWN = "left-down"
        private const val RIGHT_DOWN = "right-down"
    }
}
