/*
 * Holds one position of a scene with its coordinates and text, and makes copies whose id and
 * scenesId gain or lose a suffix. This lets the same position be keyed under another attach id and
 * then mapped back.
 */
package com.coloros.spacevoice.bean

data class SpacePosition(
    val id: String,
    val scenesId: String,
    val positionX: Long,
    val positionY: Long,
    val positionAttr: String,
    val positionTitle: String,
    val positionDesc: String,
    val localPath: String?
) {
    /**
     * Appends attachId to both ids and copies the other fields unchanged. For example, id "p1"
     * with attachId "_a" gives "p1_a".
     */
    fun toChangeId(attachId: String): SpacePosition {
        return SpacePosition(id + attachId,
            scenesId + attachId,
            positionX,
            positionY,
            positionAttr,
            positionTitle,
            positionDesc,
            localPath
        )
    }

    // Cuts both ids at the last occurrence of reduceId, if present
    fun toReduceId(reduceId: String): SpacePosition {
        val newSceneId = if (scenesId.lastIndexOf(reduceId) != -1) scenesId.substring(0,scenesId.lastIndexOf(reduceId)) else scenesId
        val newId = if (id.lastIndexOf(reduceId) != -1) id.substring(0,id.lastIndexOf(reduceId)) else id
        return SpacePosition(newId,
            newSceneId,
            positionX,
            positionY,
            positionAttr,
            positionTitle,
            positionDesc,
            localPath
        )
    }
}
