/*
 * A loaded model with a state machine (Idle by default, Play, Recover, Active) and a bounding
 * sphere for culling, reporting both visibility and state progress to one listener. onCreate
 * registers for root transform updates, which recompute the sphere from the node's box, and builds
 * the states. Catching a node activates the state manager, and update ticks it only while a node
 * is present. play and recover switch states, and the Play and Recover handlers turn state start
 * and completion into merge and disperse callbacks.
 */
package com.valberen.vfxsdk

import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Matrix4x4
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.math.Vector4
import com.valberen.vfxsdk.o3d.baseframe.state.SimpleStateManager
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComRenderer
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComSphereCull
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComTransform
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNode
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene

class RelaxStrangeModel(scene: FScene<*>, modelName: String = "") : RelaxModel(scene, modelName), ComSphereCull.ISphereCullObject, ComTransform.Transform.ITransformUpdateListener {
    interface IRelaxStrangeModelListener {
        fun onVisibleModel(model: RelaxStrangeModel)
        fun onInvisibleModel(model: RelaxStrangeModel)
        fun onKeepVisibleModel(model: RelaxStrangeModel)
        fun onStartMerge(model: RelaxStrangeModel)
        fun onPlayFinish(model: RelaxStrangeModel)
        fun onStartDisperse(model: RelaxStrangeModel)
        fun onDisperseFinish(model: RelaxStrangeModel)
    }

    enum class State {
        Idle,
        Play,
        Recover,
        Active
    }

    private var mIsVisible = false
    private var mModelListener: IRelaxStrangeModelListener? = null
    /**
     * Holds the states registered in initState, keyed by State ordinals; onDestroy clears it
     * before the listener is dropped.
     */
    private var mStateManager = SimpleStateManager()

    /**
     * Multiplier on the center-to-corner distance when mRadius is derived; a change takes effect
     * on the next transform update.
     */
    var rectangleScale = 0.7F
    private val mCenter = Vector3()
    private val mMax = Vector3()
    private var mRadius = 1.0F
    override fun getCenter(): Vector3 {
        return mCenter
    }
    override fun getRadius(): Float {
        return mRadius
    }

    fun getWorldBoundingBox(min: Vector3, max: Vector3) {
        // Copies the renderer's aabb; when getComponent(3) yields no renderer, both outputs are
        // set to zero.
        val renderer = getComponent(3) as ComRenderer?
        if (renderer != null) {
            val aabb = renderer.aabb
            Vector3.fromVector3(min, aabb.min)
            Vector3.fromVector3(max, aabb.max)
        } else {
            min.setZero()
            max.setZero()
        }
    }

    val isRecover: Boolean get() {
        val curState = mStateManager.currentState
        // False when no state is current as well as for any state other than Recover.
        return curState?.stateType == State.Recover.ordinal
    }

    override fun isSphereValid(): Boolean {
        // Valid only while a node is loaded, since the center and the radius come from that node's
        // box.
        return mNode != null
    }

    override fun isVisible(): Boolean {
        return mIsVisible
    }

    override fun onCatchNode(node: FNode) {
        super.onCatchNode(node)
        mStateManager.active()
    }

    override fun onCreate() {
        super.onCreate()
        transform.root.transformEvent.addListener(this)
        initState()
        renderer.aabbScale = 1.5F
    }

    override fun onDestroy() {
        transform.root.transformEvent.removeListener(this)
        mStateManager.clear()
        mModelListener = null
        super.onDestroy()
    }

    override fun onInvisible() {
        mModelListener?.onInvisibleModel(this)
    }

    override fun onPositionUpdate(x: Float, y: Float, z: Float) {

    }

    override fun onTransformUpdate(transform: ComTransform.Transform) {
        updateCenterRadius()
    }

    override fun onVisible() {
        mModelListener?.onVisibleModel(this)
    }

    fun play() {
        mStateManager.activeState(State.Play.ordinal)
    }

    fun recover() {
        mStateManager.activeState(State.Recover.ordinal)
    }

    fun setListener(listener: IRelaxStrangeModelListener?) {
        mModelListener = listener
    }

    override fun setVisible(visible: Boolean) {
        mIsVisible = visible
    }

    override fun update(time: TimeParam) {
        super.update(time)
        if (isVisible()) {
            mModelListener?.onKeepVisibleModel(this)
        }
        // Ticking is tied to a loaded node, just as onCatchNode is what activates the manager.
        if (mNode != null) {
            mStateManager.tick(time.deltaTime)
        }
    }

    companion object {
        /**
         * Scratch vectors shared by every instance; updateCenterRadius overwrites them on each
         * call, so they carry no state between calls.
         */
        private val Max = Vector3()
        private val Center = Vector3()
        private val Extent = Vector3()
        private val TimeVec = Vector4()
    }

    private fun initState() {
        val statePlay = ModelStatePlay(State.Play.ordinal)
        statePlay.setActorGetter(this)
        statePlay.setListener(HandlePlay())
        mStateManager.addState(State.Play.ordinal, statePlay)

        val stateRecover = ModelStateRecover(State.Recover.ordinal)
        stateRecover.setActorGetter(this)
        stateRecover.setListener(HandleRecover())
        mStateManager.addState(State.Recover.ordinal, stateRecover)

        val stateIdle = ModelStateIdle(State.Idle.ordinal)
        stateIdle.setActorGetter(this)
        mStateManager.addState(State.Idle.ordinal, stateIdle)

        val stateActive = ModelStateActive(State.Active.ordinal)
        stateActive.setActorGetter(this)
        mStateManager.addState(State.Active.ordinal, stateActive)

        // Only Play and Recover get listeners, so Idle and Active never produce model callbacks.
        mStateManager.setDefaultStateType(State.Idle.ordinal)
    }

    // Bounding sphere: center and one box corner transformed by the root matrix, radius scaled
    private fun updateCenterRadius() {
        // Skips the update if a transform update arrives while no node is loaded.
        val curNode = mNode ?: return
        curNode.getBoundingBox(Center, Extent)
        // Center + Extent is one box corner: center (0, 0, 0) with extent (1, 1, 1) gives corner
        // (1, 1, 1).
        Vector3.plus(Max, Center, Extent)

        val localMatrix = curNode.rootTransform.localMatrix
        // w = 1 so the matrix translation is applied to both the center and the corner.
        TimeVec.set(Center, 1.0F)
        Matrix4x4.times(mCenter, localMatrix, TimeVec)

        TimeVec.set(Max, 1.0F)
        Matrix4x4.times(mMax, localMatrix, TimeVec)

        // With an identity matrix and the corner above, the distance is sqrt(3) ≈ 1.73, so the
        // radius is ≈ 1.21 at the default scale of 0.7.
        mRadius = Vector3.distance(mCenter, mMax) * rectangleScale
    }

    /**
     * Turns the Play state's activation into onStartMerge and its completion into onPlayFinish.
     */
    inner class HandlePlay : com.valberen.vfxsdk.o3d.baseframe.state.State.IStateListener {
        override fun onStateActive(state: com.valberen.vfxsdk.o3d.baseframe.state.State) {
            mModelListener?.onStartMerge(this@RelaxStrangeModel)
        }

        override fun onStateFinish(state: com.valberen.vfxsdk.o3d.baseframe.state.State) {
            mModelListener?.onPlayFinish(this@RelaxStrangeModel)
        }
    }

    /**
     * Turns the Recover state's activation into onStartDisperse and its completion into
     * onDisperseFinish.
     */
    inner class HandleRecover : com.valberen.vfxsdk.o3d.baseframe.state.State.IStateListener {
        override fun onStateActive(state: com.valberen.vfxsdk.o3d.baseframe.state.State) {
            mModelListener?.onStartDisperse(this@RelaxStrangeModel)
        }

        override fun onStateFinish(state: com.valberen.vfxsdk.o3d.baseframe.state.State) {
            mModelListener?.onDisperseFinish(this@RelaxStrangeModel)
        }
    }
}
