/*
 * Wraps an AnimationPoint with per-node bookkeeping for walking a graph of points: scores, links
 * to other points, flags, and lists of neighbors and children. Equality is delegated to the
 * points, so two nodes whose points lie within 1.5 units of each other are equal.
 */
package com.coloros.map.animation

class Node(val point: AnimationPoint) {
    var cost = 0.0f
    var heuristic = 0.0f
    var parent: AnimationPoint? = null
    var next: AnimationPoint? = null
    val neighbors: ArrayList<AnimationPoint> = ArrayList()
    private val children: MutableList<AnimationPoint> = ArrayList()
    var weight = 1.0f
    var coordinates = FloatArray(2)
    var visited = false
    var closed = false

    fun addNeighbor(point: AnimationPoint?) {
        point ?: return
        // contains() uses AnimationPoint.equals, so a point within 1.5 units of an existing
        // neighbor is not added; null is ignored.
        val isExits = neighbors.contains(point)
        if (isExits.not()) {
            neighbors.add(point)
        }
    }

    fun addChild(point: AnimationPoint?) {
        point ?: return
        val isExits = children.contains(point)
        if (isExits.not()) {
            children.add(point)
        }
    }

    override fun equals(other: Any?): Boolean {
        val node = other as Node
        // Same distance rule as AnimationPoint: nodes at (0,0) and (1,1) are equal.
        return point == node.point
    }

    override fun hashCode(): Int {
        var result = point.hashCode()
        result = result * 31 + neighbors.hashCode()
        result = result * 31 + children.hashCode()
        result = result * 31 + weight.hashCode()
        result = result * 31 + coordinates.contentHashCode()
        result = result * 31 + (parent?.hashCode() ?: 0)
        result = result * 31 + (next?.hashCode() ?: 0)
        result = result * 31 + visited.hashCode()
        result = result * 31 + closed.hashCode()
        return result
    }
}
