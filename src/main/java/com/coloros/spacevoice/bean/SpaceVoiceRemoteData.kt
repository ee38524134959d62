/*
 * Converts a remote space-voice scene payload into a SpaceScenesWithResource on an all-or-nothing
 * basis. toSpaceScenesWithResource checks the text fields, converts the five resource slots and
 * every child position using aid as the owner key, and returns null with a debug log at the first
 * missing piece. aid is the only mutable field, so it can be set after parsing and before
 * conversion.
 */
package com.coloros.spacevoice.bean

import z2.SpaceLogger

data class SpaceVoiceRemoteData(
    val mainSounds: RemoteResource?,
    val generalMainSounds: RemoteResource?,
    val stoneGeneralSounds: RemoteResource?,
    val backgroundImage: RemoteResource?,
    val scenes3dResource: RemoteResource?,
    val name: String?,
    val description: String?,
    val children: List<SpacePositionData>?,
    val id: String?,
    var aid: String?
) {

    /**
     * aid is checked first because every later log line and resource conversion uses it, and id is
     * carried as the scene version.
     */
    fun toSpaceScenesWithResource(): SpaceScenesWithResource?{
        val theAid = aid
        if (theAid == null){
            SpaceLogger.debugD(TAG, "Receive null value at aid for space voice")
            return null
        }
        val version = id
        if (version == null){
            SpaceLogger.debugD(TAG, "Receive null version at scenes $theAid for space voice")
            return null
        }
        val theScenesName = name
        if (theScenesName == null){
            SpaceLogger.debugD(TAG, "Receive null name at scenes $theAid for space voice")
            return null
        }
        val theScenesDesc = description
        if (theScenesDesc == null){
            SpaceLogger.debugD(TAG, "Receive null scenesDesc at scenes $theAid for space voice")
            return null
        }
        val mainSoundResource = mainSounds?.toScenes3DTrackResource(theAid)
        val generalMainSoundResource = generalMainSounds?.toScenesNormalTrackResource(theAid)
        val stoneGeneralSoundResource = stoneGeneralSounds?.toScenesMusicResource(theAid)
        val backgroundImageResource = backgroundImage?.toScenesImageResource(theAid)
        // This local shadows the property, so the list below holds the converted model resource.
        val scenes3dResource = scenes3dResource?.toScenesModelResource(theAid)
        if (mainSoundResource == null || generalMainSoundResource == null || stoneGeneralSoundResource == null
        || backgroundImageResource == null || scenes3dResource == null){
            SpaceLogger.debugD(TAG, "Receive one or more null resources at scenes $theAid for space voice")
            return null
        }
        val allResource = listOf(backgroundImageResource, mainSoundResource, generalMainSoundResource,
            stoneGeneralSoundResource, scenes3dResource)
        // A null children list rejects the scene, while an empty one gives an empty list that
        // passes the size check.
        val allPosition = children?.mapNotNull { position ->
            position.toPositionWithResource(theAid)
        }
        if (allPosition == null){
            SpaceLogger.debugD(TAG, "Receive null position at scenes $theAid for space voice")
            return null
        }
        // Catches children dropped by mapNotNull: with 3 children where one converts to null, 2 !=
        // 3 and the whole scene is rejected.
        if (allPosition.size != children?.size){
            SpaceLogger.debugD(TAG, "scenes $theAid for space voice positionWithResource size: ${allPosition.size} "
                    + "origin resource size: ${children?.size}")
            return null
        }
        // The remaining SpaceScenes arguments are fixed to null, 0 and null, and the resource list
        // keeps the background image first.
        return SpaceScenesWithResource(
            SpaceScenes(theAid, version,
                theScenesName, theScenesDesc, null, 0, null), allResource, allPosition
        )
    }

    companion object {
        private const val TAG = "SpaceRemoteResponse"
    }
}
