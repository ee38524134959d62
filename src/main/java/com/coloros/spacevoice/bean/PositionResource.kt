/*
 * Describes one remote resource tied to a position: its url, its md5 and an optional local path.
 * Every to* method returns a new copy. toReducePositionId undoes the suffix that
 * toChangedPositionId appends when it is given the same id.
 */
package com.coloros.spacevoice.bean

data class PositionResource(
    val positionId: String,
    val type: Type,
    val url: String,                // 远程资源路径
    val md5: String,                // 远程资源的md5
    val localPath: String?          // 本地资源路径
) {
    // 重命名位置Id
    fun toChangedPositionId(
        attachId: String,
        localPath: String? = null
    ): PositionResource {
        // localPath defaults to null, so passing only attachId drops the current local path. For
        // example, "p1" with attachId "A" becomes "p1A".
        return PositionResource(
            positionId = positionId + attachId,
            type = type,
            url = url,
            md5 = md5,
            localPath = localPath
        )
    }

    fun toChangeLocalPath(localPath: String?): PositionResource {
        return PositionResource(
            positionId = positionId,
            type = type,
            url = url,
            md5 = md5,
            localPath = localPath
        )
    }

    fun toReducePositionId(reduceId: String): PositionResource {
        // The id is cut at the last occurrence of reduceId, so "p1A" with "A" gives "p1". An id
        // that already holds reduceId earlier keeps that earlier part.
        val newPositionId = if (positionId.lastIndexOf(reduceId) != -1) {
            positionId.substring(0, positionId.lastIndexOf(reduceId))
        } else {
            positionId
        }

        // The local path loses "_Temp" and everything after it, so "/d/x_Temp.zip" becomes "/d/x".
        val hasTempSuffix = localPath?.contains("_Temp") == true
        val newLocalPath = if (hasTempSuffix) {
            localPath?.substring(0, localPath.indexOf("_Temp"))
        } else {
            localPath
        }

        return PositionResource(newPositionId, type, url, md5, newLocalPath)
    }

    enum class Type(val typeId: Int) {
        ANIM(1),
        THREE_MODEL_TRACK(2),
        NORMAL_TRACK(3),
        MUSIC(4),
        IMAGES(5);

        /**
         * Gives a key chosen by typeId instead of the constant name.
         */
        override fun toString(): String {
            return when (typeId) {
                1 -> "mergeAnim"
                2 -> "3dTrack"
                3 -> "normalTrack"
                4 -> "promptMusic"
                5 -> "images"
                else -> "default"
            }
        }
    }
}
