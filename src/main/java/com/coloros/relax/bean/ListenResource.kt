package com.coloros.relax.bean

import com.coloros.basic.utils.RelaxLogger

/**
 * A entity class for media and track resources
 */
data class ListenResource(var resourceType: String? = null, var path: String?=null, var md5: String?=null){
    /**
     * Maps a server resource to a media resource of the given media, or returns null after logging
     * when the type is unknown or path or md5 is missing.
     */
    fun toMediaResource(mediaId: String): MediaResource? {
        // Only these five type strings are accepted; the match is exact and case-sensitive.
        val mediaResourceType = when (resourceType) {
            "video" -> MediaResource.Type.VIDEO
            "fold_video" -> MediaResource.Type.FOLD_VIDEO
            "pic" -> MediaResource.Type.IMAGE
            "music" -> MediaResource.Type.MUSIC
            "thumb" -> MediaResource.Type.THUMB
            else -> null
        }
        if (mediaResourceType == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Illegal resource type $resourceType for media $mediaId resource")
            return null
        }

        val mediaResourcePath = path
        if (mediaResourcePath == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Receive null value at path for media $mediaId resource ${mediaResourceType.name}")
            return null
        }

        val mediaResourceMd5 = md5
        if (mediaResourceMd5 == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Receive null value at md5 for media $mediaId resource ${mediaResourceType.name}")
            return null
        }

        // The last argument is always passed as null here.
        return MediaResource(mediaId, mediaResourceType, mediaResourcePath, mediaResourceMd5, null)
    }

    /**
     * Track resources accept only "track" and "pic"; "track" maps to MUSIC, whereas media
     * resources use "music" for that type.
     */
    fun toTrackResource(trackId: String): TrackResource? {
        val trackResourceType = when (resourceType) {
            "track" -> TrackResource.Type.MUSIC
            "pic" -> TrackResource.Type.IMAGE
            else -> null
        }
        // Any other type string, including "music" or "video", is rejected for tracks.
        if (trackResourceType == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Illegal resource type $resourceType for track $trackId resource")
            return null
        }

        val trackResourcePath = path
        if (trackResourcePath == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Receive null value at path for track $trackId resource ${trackResourceType.name}")
            return null
        }

        val trackResourceMd5 = md5
        if (trackResourceMd5 == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Receive null value at md5 for track $trackId resource ${trackResourceType.name}")
            return null
        }

        return TrackResource(trackId, trackResourceType, trackResourcePath, trackResourceMd5, null)
    }


    /**
     * Ignores resourceType and always builds a VIDEO resource, so the caller decides the type;
     * only path and md5 are checked.
     */
    fun toMediaVideoResource(mediaId: String): MediaResource? {
        val mediaResourceType  = MediaResource.Type.VIDEO

        val mediaResourcePath = path
        if (mediaResourcePath == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Receive null value at path for media $mediaId video resource")
            return null
        }

        val mediaResourceMd5 = md5
        if (mediaResourceMd5 == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Receive null value at md5 for media $mediaId video resource")
            return null
        }

        return MediaResource(mediaId, mediaResourceType, mediaResourcePath, mediaResourceMd5, null)
    }

    /**
     * Like toMediaVideoResource but always yields FOLD_VIDEO regardless of resourceType; null is
     * returned when path or md5 is missing.
     */
    fun toMediaFoldVideoResource(mediaId: String): MediaResource? {
        val mediaResourceType  = MediaResource.Type.FOLD_VIDEO

        val mediaResourcePath = path
        if (mediaResourcePath == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Receive null value at path for media $mediaId fold video resource")
            return null
        }

        val mediaResourceMd5 = md5
        if (mediaResourceMd5 == null) {
            RelaxLogger.instance.error(
                "ListenResponse",
                "Receive null value at md5 for media $mediaId fold video resource")
            return null
        }

        return MediaResource(mediaId, mediaResourceType, mediaResourcePath, mediaResourceMd5, null)
    }

}
