/*
 * Checks a position record received from the remote service and converts it into a
 * PositionDataAdapter.PositionAdapter. toPositionAdapter tests the fields in a fixed order. On the
 * first missing or invalid one, it logs an error that names the field and returns null. Nested
 * coordinates and resources are checked with isInvalid before their converters run, because those
 * converters force-unwrap. A null versionCode becomes 0L, and a null cityPaths becomes an empty
 * string.
 */
package com.coloros.map.bean

import com.coloros.basic.utils.RelaxLogger

/**
 * Remote service object for deliver a PositionAdapter.
 */
data class RemotePosition(
    val id: String?,
    val aid: String?,
    val versionCode: Long? = 0L,
    val descColor: Long? = 0L,
    val placeColor: Long? = 0L,
    val name: String?,
    val description: String?,
    val startAimation: RemoteResource?,
    val endAimation: RemoteResource?,
    val showDirection: String?,
    val coordinate: RemoteCoordinate?,
    val cityPaths: String?,
    val positionPaths: String?,
    val track: RemoteResource?,
    val fansID: String? = null,
    val fansIdDirection: String? = null
) {
    /**
     * @see PositionDataAdapter.PositionAdapter
     */
    fun toPositionAdapter(): PositionDataAdapter.PositionAdapter? {
        // aid is checked first because every later log message includes it, so only this message
        // lacks it.
        if (null == aid) {
            RelaxLogger
                .error("RemoteCityVoiceData", "Receive null value at aid for position")
            return null
        } else if (null == id) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at id for position aid: $aid"
            )
            return null
        } else if (null == name) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at name for position aid: $aid"
            )
            return null
        } else if (null == description) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at description for position aid: $aid"
            )
            return null
        } else if (null == showDirection) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at showDirection for position aid: $aid"
            )
            return null
        } else if (null == coordinate || coordinate.isInvalid()) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at coordinate for position aid: $aid"
            )
            return null
        }
        // The error is logged even when the missing path is tolerated. So this log line alone does
        // not mean the position was dropped: cityPaths null with fansID "7" continues, while both
        // null returns null.
        if (null == cityPaths) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at cityPaths for position aid: $aid"
            )
            // A missing city path is tolerated only when a fans id is present
            if (null == fansID) {
                return null
            }
        }
        if (null == positionPaths) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at positionPaths for position aid: $aid"
            )
            return null
        } else if (null == startAimation || startAimation.isInvalid()) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at startAimation for position aid : $aid"
            )
            return null
        } else if (null == endAimation || endAimation.isInvalid()) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at endAimation for position aid: $aid"
            )
            return null
        } else if (null == track || track.isInvalid()) {
            RelaxLogger.error(
                "RemoteCityVoiceData",
                "Receive null value at track for position aid: $aid"
            )
            return null
        }
        RelaxLogger.debug("RemoteCityVoiceData", "return position adapter")
        // The null checks above smart-cast the required fields to non-null. cityPaths can only be
        // null here when fansID is set, and fansID and fansIdDirection may still be null.
        return PositionDataAdapter.PositionAdapter(
            id,
            aid,
            versionCode ?: 0L,
            name,
            description,
            startAimation.toResourceAdapter(),
            endAimation.toResourceAdapter(),
            showDirection,
            coordinate.toCoordinate(),
            cityPaths ?: "",
            positionPaths,
            track.toResourceAdapter(),
            fansID,
            fansIdDirection
        )
    }

    /**
     * @see PositionDataAdapter.PositionAdapter.Coordinate
     */
    data class RemoteCoordinate(val x: String?, val y: String?) {

        /**
         * Either axis being null makes the coordinate invalid; the strings are not parsed, so
         * empty or non-numeric values pass.
         */
        fun isInvalid(): Boolean {
            return null == x || null == y
        }

        fun toCoordinate(): PositionDataAdapter.PositionAdapter.Coordinate {
            // Call only after isInvalid returned false, otherwise the force-unwrap throws
            // NullPointerException.
            return PositionDataAdapter.PositionAdapter.Coordinate(x!!, y!!)
        }
    }
}
