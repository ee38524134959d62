/*
 * One requested scene id of a SpaceVoiceRemoteRequest: how deep its children are wanted and
 * whether the current version is asked for.
 */
package com.coloros.spacevoice.bean

data class AId(
    val aid: String,
    val childDepth: Int,
    val getCurrent: Boolean
)
