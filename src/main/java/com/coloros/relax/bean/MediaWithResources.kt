/*
 * Room relation result that joins a Media row with every MediaResource whose mediaId equals its
 * id. The helpers search those resources by type.
 */
package com.coloros.relax.bean

import androidx.room.Embedded
import androidx.room.Relation
import com.coloros.basic.utils.RelaxLogger

data class MediaWithResources(
    @Embedded val media: Media,
    @Relation(
        parentColumn = "id",
        entityColumn = "mediaId"
    )
    val resources: List<MediaResource>
) {
    fun getResource(type: MediaResource.Type): MediaResource? {
        return resources.firstOrNull { it.type == type }
    }

    /**
     * True only when a VIDEO resource exists and no MUSIC resource does.
     */
    fun isVideoContainTracks(): Boolean {
        return (getResource(MediaResource.Type.VIDEO) != null) &&
            (getResource(MediaResource.Type.MUSIC) == null)
    }

    /**
     * A downloaded image yields false, and so does a missing one, which is also logged.
     */
    fun isVideoContainsGraphic(): Boolean {
        val imageResource = getResource(MediaResource.Type.IMAGE)
        return if (imageResource != null) {
            imageResource.isBuiltIn || imageResource.isLocal
        } else {
            RelaxLogger.error("Media", "Found no image resource on media ${media.id}")
            false
        }
    }
}
