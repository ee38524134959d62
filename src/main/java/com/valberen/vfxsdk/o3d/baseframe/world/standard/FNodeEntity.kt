/*
 * Base for scene entities that always carry a transform component and may hold an FNode.
 * handleCreate adds ComTransform before the base creation runs, and handleDestroy drops the node
 * before the base destruction runs. setNode swaps nodes and tells both the subclass and every
 * component that implements IFNodeChangeListener. Components added or removed while a node is held
 * are told one at a time through onComAdded and onComWillRemove.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.cbd.Component
import com.valberen.vfxsdk.o3d.baseframe.world.Entity
import com.valberen.vfxsdk.o3d.filament.Engine

abstract class FNodeEntity<T : FScene<*>>(scene: T) : Entity<T>(scene) {
    class ComType {
        companion object{
            const val ComTransform = 0
            const val End = 1
        }
    }
    protected var mNode: FNode? = null
    /**
     * This is lateinit, so reading transform before handleCreate has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTransform: ComTransform
    val hasNode get() = mNode != null
    val rootNode get() = mNode
    /**
     * Decides whether loseNode destroys the node being dropped, and is set by the setNode call
     * that attached that node.
     */
    private var mLoseDestroy = false
    protected abstract fun onCatchNode(node: FNode)
    protected abstract fun onLoseNode(node: FNode)
    val engine get() = scene.world.engine
    protected fun createStepAddComTransform() {
        mTransform = addComponent(ComType.ComTransform) as ComTransform
    }
    protected fun destroyStepLoseNode(){
        if(mNode != null){
            loseNode(mNode!!)
        }
        mNode = null
    }
    override fun handleCreate() {
        createStepAddComTransform()
        super.handleCreate()
    }
    override fun handleDestroy() {
        destroyStepLoseNode()
        super.handleDestroy()
    }

    override fun onComAdded(com: Component<*>) {
        super.onComAdded(com)
        if(mNode != null){
            if(com is IFNodeChangeListener){
                com.onCatchNode(mNode!!)
            }
        }
    }

    override fun onComWillRemove(com: Component<*>) {
        if(mNode != null){
            if(com is IFNodeChangeListener){
                com.onLoseNode(mNode!!)
            }
        }
        super.onComWillRemove(com)
    }

    /**
     * Maps the ComTransform id to a new ComTransform and leaves every other id to the base class.
     */
    override fun onNewCom(componentType: Int): Component<*> {
        when(componentType){
            ComType.ComTransform -> return ComTransform()
        }
        return super.onNewCom(componentType)
    }

    val transform get() = mTransform
    /**
     * Passing the node already held does nothing, not even update loseDestroy. Because the flag is
     * stored after the old node is lost, each node is destroyed according to its own call.
     * Example: after setNode(a, false), a later setNode(b) drops a without destroying it, then
     * records true for b.
     */
    fun setNode(node:FNode?,loseDestroy:Boolean = true){
        if(mNode != node){
            if(mNode != null){
                loseNode(mNode!!)
            }
            mNode = node
            if(mNode!=null){
                catchNode(mNode!!)
            }
            mLoseDestroy = loseDestroy
        }
    }
    private fun catchNode(node:FNode){
        onCatchNode(node)
        for(i in 0 until mComponents.getSize()){
            val com = getValidComponent(i)
            if(com is IFNodeChangeListener){
                com.onCatchNode(node)
            }
        }
    }
    /**
     * Components are told before the subclass, the reverse of catchNode. node.destroy runs last,
     * after every listener has seen the node.
     */
    private fun loseNode(node:FNode){
        for(i in 0 until mComponents.getSize()){
            val com = getValidComponent(i)
            if(com is IFNodeChangeListener){
                com.onLoseNode(node)
            }
        }
        onLoseNode(node)
        if(mLoseDestroy){
            node.destroy()
        }
    }
}
