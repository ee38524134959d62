/*
 * Turns one raw remote entry into a typed ScenesResource or PositionResource. Each converter takes
 * the owning scenes or position id and checks path first, then md5. If either is null, it logs at
 * debug level and returns null, so callers must handle a missing result. Successful results always
 * carry path as url, md5 unchanged and localPath null, which leaves the local copy to be set later
 * through toChangeLocalPath. fileName is never read by any converter.
 */
package com.coloros.spacevoice.bean

import log.LogUtil

/**
 * All properties are mutable with null defaults, so an instance may exist with no usable data.
 * Each converter guards against that.
 */
data class RemoteResource(
    var fileName: String? = null,
    var path: String? = null,
    var md5: String? = null
) {
    /**
     * Builds a MODEL scenes resource. The result keys on scenesId, not on fileName.
     */
    fun toScenesModelResource(scenesId: String): ScenesResource? {
        // Copying the mutable property into a local lets Kotlin smart-cast it to non-null after
        // the check, which it cannot do on a var property.
        val path = this.path
        // Path is tested before md5, so an entry missing both logs only the path message.
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for scenes $scenesId model resource"
            )
            return null
        }
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for scenes $scenesId model resource"
            )
            return null
        }
        // url takes path exactly as received, with no host joined to it.
        return ScenesResource(
            scenesId = scenesId,
            type = ScenesResource.Type.MODEL,
            url = path,
            md5 = md5,
            localPath = null
        )
    }

    /**
     * Same checks as the model converter, but the result is typed NORMAL_TRACK.
     */
    fun toScenesNormalTrackResource(scenesId: String): ScenesResource? {
        val path = this.path
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for scenes $scenesId normal track resource"
            )
            return null
        }
        // This local copy of md5 also lets the non-null value pass into the constructor.
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for scenes $scenesId normal track resource"
            )
            return null
        }
        return ScenesResource(
            scenesId = scenesId,
            type = ScenesResource.Type.NORMAL_TRACK,
            url = path,
            md5 = md5,
            localPath = null
        )
    }

    /**
     * Produces a THREE_MODEL_TRACK scenes resource, or null when path or md5 is missing.
     */
    fun toScenes3DTrackResource(scenesId: String): ScenesResource? {
        val path = this.path
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for scenes $scenesId 3d track resource"
            )
            return null
        }
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for scenes $scenesId 3d track resource"
            )
            return null
        }
        return ScenesResource(
            scenesId = scenesId,
            type = ScenesResource.Type.THREE_MODEL_TRACK,
            url = path,
            md5 = md5,
            localPath = null
        )
    }

    /**
     * Produces an IMAGE scenes resource. In ScenesResource.Type, IMAGE has typeId 1.
     */
    fun toScenesImageResource(scenesId: String): ScenesResource? {
        val path = this.path
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for scenes $scenesId image resource"
            )
            return null
        }
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for scenes $scenesId image resource"
            )
            return null
        }
        return ScenesResource(
            scenesId = scenesId,
            type = ScenesResource.Type.IMAGE,
            url = path,
            md5 = md5,
            localPath = null
        )
    }

    /**
     * Produces a MUSIC scenes resource, whose toString key is "clickMusic".
     */
    fun toScenesMusicResource(scenesId: String): ScenesResource? {
        val path = this.path
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for scenes $scenesId music resource"
            )
            return null
        }
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for scenes $scenesId music resource"
            )
            return null
        }
        return ScenesResource(
            scenesId = scenesId,
            type = ScenesResource.Type.MUSIC,
            url = path,
            md5 = md5,
            localPath = null
        )
    }

    /**
     * Position converters follow the same pattern but build a PositionResource keyed by
     * positionId. This one is typed IMAGES.
     */
    fun toPositionImagesResource(positionId: String): PositionResource? {
        val path = this.path
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for position $positionId images resource"
            )
            return null
        }
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for position $positionId images resource"
            )
            return null
        }
        // localPath starts as null, and a later toChangeLocalPath copy fills it in.
        return PositionResource(
            positionId = positionId,
            type = PositionResource.Type.IMAGES,
            url = path,
            md5 = md5,
            localPath = null
        )
    }

    /**
     * Produces a MUSIC position resource, whose toString key is "promptMusic", unlike the scenes
     * one.
     */
    fun toPositionMusicResource(positionId: String): PositionResource? {
        val path = this.path
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for position $positionId music resource"
            )
            return null
        }
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for position $positionId music resource"
            )
            return null
        }
        return PositionResource(
            positionId = positionId,
            type = PositionResource.Type.MUSIC,
            url = path,
            md5 = md5,
            localPath = null
        )
    }

    /**
     * Produces a NORMAL_TRACK position resource with the same null checks and logging.
     */
    fun toPositionNormalTrackResource(positionId: String): PositionResource? {
        val path = this.path
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for position $positionId normal track resource"
            )
            return null
        }
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for position $positionId normal track resource"
            )
            return null
        }
        return PositionResource(
            positionId = positionId,
            type = PositionResource.Type.NORMAL_TRACK,
            url = path,
            md5 = md5,
            localPath = null
        )
    }

    /**
     * Produces a THREE_MODEL_TRACK position resource. It shares typeId 2 and the key "3dTrack"
     * with the scenes type.
     */
    fun toPosition3DTrackResource(positionId: String): PositionResource? {
        val path = this.path
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for position $positionId 3d track resource"
            )
            return null
        }
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for position $positionId 3d track resource"
            )
            return null
        }
        return PositionResource(
            positionId = positionId,
            type = PositionResource.Type.THREE_MODEL_TRACK,
            url = path,
            md5 = md5,
            localPath = null
        )
    }

    /**
     * Produces an ANIM position resource, with typeId 1 and the key "mergeAnim". Scenes resources
     * have no ANIM type.
     */
    fun toPositionAnimResource(positionId: String): PositionResource? {
        val path = this.path
        if (path == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at path for position $positionId anim resource"
            )
            return null
        }
        val md5 = this.md5
        if (md5 == null) {
            LogUtil.d(
                "SpaceRemoteResponse",
                "Receive null value at md5 for position $positionId anim resource"
            )
            return null
        }
        return PositionResource(
            positionId = positionId,
            type = PositionResource.Type.ANIM,
            url = path,
            md5 = md5,
            localPath = null
        )
    }
}
