/*
 * A component of an FNodeEntity told when the entity takes or drops its FNode.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

interface IFNodeChangeListener {
    fun onCatchNode(node: FNode)

    fun onLoseNode(node: FNode)
}
