/*
 * Turns a loosely typed listen entry, where every field may be null, into a validated media or
 * track with its resources. Each converter returns null when a required field is null, when the
 * resource list is null or empty, or when any resource fails its own conversion. Otherwise it
 * counts resources by type and accepts only the counts its rule allows, logging the reason on most
 * rejections. A media entry also merges its separate video and fold video into the resource list.
 */
package com.coloros.relax.bean

import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.relax.bean.ListenResponseKt.toLocalOrder

data class ListenBean(
    var aid: String?,
    var title: String?,
    var color: Int?,
    var defaultVolume: Int?,
    var isDolby: Int?,
    var isCustomize: Int?,
    var position: Int?,
    var tracks: List<TrackPlayingInfo>?,
    var resources: List<ListenResource>?,
    var foldVideo: ListenResource?,
    var video: ListenResource?,
    var showRedPoint: Int?,
) {

    /**
     * Every field is null here, so both converters reject such an instance at the aid check.
     */
    constructor() : this(null, null, null, null, null, null, null, null, null, null, null, null)

    /**
     * Required fields are checked in order aid, title, position, then resources; the first missing
     * one is logged and stops the conversion.
     */
    fun toNewMediaWithResources(categoryId: String): MediaWithResources? {
        val newAid = aid
        if (newAid == null) {
            RelaxLogger.error("ListenResponse", "Receive null value at aid for media")
            return null
        }
        val newTitle = title
        if (newTitle == null) {
            RelaxLogger.error("ListenResponse", "Receive null value at title for media $newAid")
            return null
        }
        val newPosition = position
        if (newPosition == null) {
            RelaxLogger.error("ListenResponse", "Receive null value at position for media $newAid")
            return null
        }

        val listenResources = resources
        if (listenResources.isNullOrEmpty()) {
            RelaxLogger.error("ListenResponse", "Receive empty resource for media $newAid")
            return null
        }
        // These two videos are converted apart from the resource list, and a null field simply
        // gives a null value here.
        val rmVideo = video?.toMediaVideoResource(newAid)
        val rmFoldVideo = foldVideo?.toMediaFoldVideoResource(newAid)

        // The separate video counts toward the video total from the start, so a media whose list
        // has no VIDEO entry can still pass the check below.
        var nVideo = if (rmVideo != null) 1 else 0
        var nFVideo = 0
        var nImage = 0
        var nMusic = 0
        var nThumb = 0
        var nIllegal = 0

        // A resource that fails conversion is dropped by mapNotNull but still counted in nIllegal,
        // which later rejects the whole media.
        val newResources = listenResources.mapNotNull {
            val newResource = it.toMediaResource(newAid)

            if (newResource == null) {
                nIllegal += 1
            } else {
                when (newResource.type) {
                    MediaResource.Type.FOLD_VIDEO -> nFVideo += 1

                    MediaResource.Type.VIDEO -> nVideo += 1
                    MediaResource.Type.IMAGE -> nImage += 1
                    MediaResource.Type.MUSIC -> nMusic += 1
                    MediaResource.Type.THUMB -> nThumb += 1
                    else -> {}
                }
            }

            newResource
        }.let {
            // When either separate video converted, every VIDEO entry from the list is dropped and
            // the separate video is added in its place; the fold video is added only when
            // isDisplayFold() reports true.
            if (rmVideo != null || rmFoldVideo != null) {
                val temp = it.filter { resource ->
                    resource.type != MediaResource.Type.VIDEO
                }.toMutableList()

                if (rmVideo != null) temp.add(rmVideo)
                if (ScreenStatusUtil.instance.isDisplayFold() && rmFoldVideo != null) {
                    temp.add(rmFoldVideo)
                }

                temp
            } else it
        }

        // A media is valid with exactly one thumbnail and either a video or exactly one music and
        // one image; for example thumb 1, music 1, image 1 and no video passes, while thumb 2
        // fails. The fold video count is only logged.
        return if (nIllegal != 0) null
        else if (nThumb == 1 && (nVideo >= 1 || (nMusic == 1 && nImage == 1)))
            // Flags compare with 1, so null or any other value gives false, and null tracks become
            // an empty list.
            Media(
                newAid,
                newTitle,
                categoryId,
                isCustomize == 1,
                isDolby == 1,
                toLocalOrder(newPosition),
                false,
                showRedPoint == 1,
                tracks ?: emptyList(),
                null
            ).let { MediaWithResources(it, newResources) }
        else {
            RelaxLogger.error(
                "ListenResponse",
                "Illegal resources for media $newAid. Receive video $nVideo," +
                        " image $nImage, music $nMusic, thumbnail $nThumb, fold_video $nFVideo"
            )
            null
        }
    }

    /**
     * Unlike a media, a track also needs defaultVolume and color before its resources are checked.
     */
    fun toNewTrackWithResources(categoryId: String): TrackWithResources? {
        val newAid = aid
        if (newAid == null) {
            RelaxLogger.error("ListenResponse", "Receive null value at aid for track")
            return null
        }
        val newTitle = title
        if (newTitle == null) {
            RelaxLogger.error("ListenResponse", "Receive null value at title for track $newAid")
            return null
        }
        val newDefaultVolume = defaultVolume
        if (newDefaultVolume == null) {
            RelaxLogger.error(
                "ListenResponse",
                "Receive null value at defaultVolume for track $newAid"
            )
            return null
        }
        val newColor = color
        if (newColor == null) {
            RelaxLogger.error("ListenResponse", "Receive null value at color for track $newAid")
            return null
        }
        val newPosition = position
        if (newPosition == null) {
            RelaxLogger.error("ListenResponse", "Receive null value at position for track $newAid")
            return null
        }

        val listenResources = resources
        if (listenResources.isNullOrEmpty()) {
            RelaxLogger.error("ListenResponse", "Receive empty resource for track $newAid")
            return null
        }

        var nImage = 0
        var nMusic = 0
        var nIllegal = 0

        // As in the media path, any resource that fails conversion is counted so that the whole
        // track is rejected.
        val newResources = listenResources.mapNotNull {
            val newResource = it.toTrackResource(newAid)

            if (newResource == null) {
                nIllegal += 1
            } else {
                when (newResource.type) {
                    TrackResource.Type.IMAGE -> nImage += 1
                    TrackResource.Type.MUSIC -> nMusic += 1
                    else -> {}
                }
            }

            newResource
        }

        // A track needs exactly one music and one image; resources of other types are kept and are
        // not counted.
        return if (nIllegal != 0) null
        else if (nMusic == 1 && nImage == 1)
            Track(
                newAid,
                newTitle,
                newColor,
                categoryId,
                newDefaultVolume,
                toLocalOrder(newPosition),
                false,
                showRedPoint == 1,
                null
            ).let { TrackWithResources(it, newResources) }
        else {
            RelaxLogger.error(
                "ListenResponse",
                "Illegal resources for track $newAid. Receive music $nMusic, image $nImage"
            )
            null
        }
    }
}
