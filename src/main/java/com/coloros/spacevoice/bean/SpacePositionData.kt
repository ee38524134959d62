/*
 * Converts one remote position, in which every field may be null, into a SpacePosition with five
 * resources, or into null when anything required is missing. The required coordinate and text
 * fields are checked in turn, and the first missing one is logged and ends the conversion. Then
 * each remote resource is turned into a resource keyed by aid, and all five must exist.
 */
package com.coloros.spacevoice.bean

import z2.LogUtil

data class SpacePositionData(
    val id: String?,
    val aid: String?,
    val coordinate: Coordinate?,
    val name: String?,
    val description: String?,
    val stoneAttribute: String?,
    val thumbImage: RemoteResource?,
    val mergeAnimation: RemoteResource?,
    val clickSounds: RemoteResource?,
    val generalSounds: RemoteResource?,
    val normalGeneralSounds: RemoteResource?
) {
    /**
     * This class holds no scene id, so the caller supplies scenesId. The position id comes from
     * aid, not id.
     */
    fun toPositionWithResource(scenesId: String): SpacePositionWithResource? {
        val positionId = aid ?: run {
            LogUtil.logDebug("SpaceRemoteResponse",
                "Receive null value at aid for position"
            )
            return null
        }
        // A null coordinate and a null x both end the conversion here, because the safe call
        // yields null in either case.
        val positionX = coordinate?.x ?: run {
            LogUtil.logDebug("SpaceRemoteResponse",
                    "Receive null positionX for position $positionId"
            )
            return null
        }
        val positionY = coordinate?.y ?: run {
            LogUtil.logDebug("SpaceRemoteResponse",
                    "Receive null positionY for position $positionId"
            )
            return null
        }
        // Only this check logs at info level; the other checks log at debug level.
        val positionAttr = stoneAttribute ?: run {
            LogUtil.logInfo("SpaceRemoteResponse",
                    "Receive null positionAttr for position $positionId"
            )
            return null
        }
        val positionTitle = name ?: run {
            LogUtil.logDebug("SpaceRemoteResponse",
                    "Receive null positionTitle for position $positionId"
            )
            return null
        }
        val positionDesc = description ?: run {
            LogUtil.logDebug("SpaceRemoteResponse",
                    "Receive null positionDesc for position $positionId"
            )
            return null
        }

        val animationResource = mergeAnimation?.toPositionAnimResource(
            positionId
        )
        val general3DSoundResource = generalSounds?.toPosition3DTrackResource(
            positionId
        )
        val generalNormalSoundResource = normalGeneralSounds?.toPositionNormalTrackResource(
            positionId
        )
        val audioResource = clickSounds?.toPositionMusicResource(
            positionId
        )
        val imagesResource = thumbImage?.toPositionImagesResource(
            positionId
        )
        // A partial position is dropped whole: if any one of the five resources is null, nothing
        // is returned for this position.
        if (animationResource == null ||
            general3DSoundResource == null ||
            generalNormalSoundResource == null ||
            audioResource == null ||
            imagesResource == null
        ) {
            LogUtil.logDebug(
                "SpaceRemoteResponse",
                "Receive one or more null resources at position $positionId for space voice"
            )
            return null
        }
        // localPath starts as null. The resources are listed in a fixed order: animation, 3D
        // sound, normal sound, click sound, then images.
        return SpacePositionWithResource(
            position = SpacePosition(
                id = positionId,
                scenesId = scenesId,
                positionX = positionX,
                positionY = positionY,
                positionAttr = positionAttr,
                positionTitle = positionTitle,
                positionDesc = positionDesc,
                localPath = null
            ),
            resources = listOf(
                animationResource,
                general3DSoundResource,
                generalNormalSoundResource,
                audioResource,
                imagesResource
            )
        )
    }
}
