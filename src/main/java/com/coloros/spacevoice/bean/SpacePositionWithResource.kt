/*
 * Pairs a position with its resources and re-keys both together, so that each resource keeps
 * following the position's id under attachId.
 */
package com.coloros.spacevoice.bean

data class SpacePositionWithResource(
    val position: SpacePosition,
    val resources: List<PositionResource>
) {
    fun toChangeIdWithResource(attachId: String): SpacePositionWithResource {
        val newPosition = position.toChangeId(attachId)
        val newResources = resources.map {
            it.toChangedPositionId(attachId)
        }
        return SpacePositionWithResource(newPosition, newResources)
    }
}
