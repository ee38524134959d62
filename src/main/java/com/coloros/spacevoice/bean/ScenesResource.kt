/*
 * Describes one remote resource tied to a scene: its url, its md5 and an optional local path.
 * Every to* method returns a new copy. toReduceScenesId undoes the suffix that toChangedScenesId
 * appends when it is given the same id.
 */
package com.coloros.spacevoice.bean

data class ScenesResource(
    val scenesId: String,
    val type: Type,
    val url: String,        // 远程资源路径
    val md5: String,        // 远程资源md5值
    val localPath: String?  // 本地资源路径
) {
    // 重命名场景Id
    fun toChangedScenesId(
        attachId: String,
        localPath: String? = null
    ): ScenesResource {
        // localPath defaults to null, so passing only attachId drops the current local path. For
        // example, "s1" with "B" becomes "s1B".
        return ScenesResource(
            scenesId = scenesId + attachId,
            type = type,
            url = url,
            md5 = md5,
            localPath = localPath
        )
    }

    fun toChangeLocalPath(localPath: String?): ScenesResource {
        return ScenesResource(
            scenesId = scenesId,
            type = type,
            url = url,
            md5 = md5,
            localPath = localPath
        )
    }

    fun toReduceScenesId(reduceId: String): ScenesResource {
        // The id is cut at the last occurrence of reduceId, so "s1B" with "B" gives "s1". An id
        // left without a match stays unchanged.
        val newScenesId = if (scenesId.lastIndexOf(reduceId) != -1) {
            scenesId.substring(0, scenesId.lastIndexOf(reduceId))
        } else {
            scenesId
        }

        // The local path loses "_Temp" and what follows, so "/d/y_Temp.png" becomes "/d/y".
        val hasTempSuffix = localPath?.contains("_Temp") == true
        val newLocalPath = if (hasTempSuffix) {
            localPath?.substring(0, localPath.indexOf("_Temp"))
        } else {
            localPath
        }

        return ScenesResource(newScenesId, type, url, md5, newLocalPath)
    }

    enum class Type(val typeId: Int) {
        IMAGE(1),
        THREE_MODEL_TRACK(2),
        NORMAL_TRACK(3),
        MUSIC(4),
        MODEL(5);

        /**
         * Gives a key chosen by typeId instead of the constant name. The numbering differs from
         * the position types.
         */
        override fun toString(): String {
            return when (typeId) {
                1 -> "image"
                2 -> "3dTrack"
                3 -> "normalTrack"
                4 -> "clickMusic"
                5 -> "modelResource"
                else -> "default"
            }
        }
    }
}
