/*
 * Buffers position, rotation and scale for node transforms and writes them into each node's local
 * matrix once per update. Each Transform wraps one FNodeTransform; its setters only record values
 * and dirty flags. In update, commitTransform runs for every tracked Transform, rebuilding the
 * matrix from TRS, applying it and notifying listeners such as ComRenderer. Euler angles and
 * direction vectors are cached and recomputed lazily after a rotation change. The root Transform
 * is always first in the list and follows the caught node's root transform; other Transforms are
 * created on demand and dropped when the node is lost.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.common.Event
import com.valberen.vfxsdk.o3d.baseframe.common.ITransformObject
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Matrix4x4
import com.valberen.vfxsdk.o3d.baseframe.math.Quaternion
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.world.IUpdate
import com.valberen.vfxsdk.o3d.baseframe.world.LogicComponent

import java.util.ArrayList

/**
 * describe：Transform 组件
 *
 */
class ComTransform : LogicComponent<FNodeEntity<*>>(),
    IFNodeChangeListener, IUpdate {
    /**
     * Holds the pending TRS state for one node transform; the node's matrix changes only in
     * commitTransform or when nodeTransform is assigned.
     */
    class Transform : ITransformObject {
        class TransformUpdateEvent : Event<ITransformUpdateListener>() {
            /**
             * Forwards the event to each registered listener in iteration order.
             */
            fun onPositionUpdate(x: Float, y: Float, z: Float) {
                val listeners = this.iterator()
                while (listeners.hasNext()) {
                    val listener = listeners.next()
                    listener.onPositionUpdate(x, y, z)
                }
            }

            fun onTransformUpdate(transform: Transform) {
                val listeners = this.iterator()
                while (listeners.hasNext()) {
                    val listener = listeners.next()
                    listener.onTransformUpdate(transform)
                }
            }
        }

        /**
         * describe：Transform 监听器
         *
         */
        interface ITransformUpdateListener {
            fun onPositionUpdate(x: Float, y: Float, z: Float)

            fun onTransformUpdate(transform: Transform)
        }

        /**
         * Set by the setters: mTransformDirty decides whether a commit happens, and mPositionDirty
         * decides whether position listeners fire. All four are cleared together by resetDirty.
         */
        private var mPositionDirty = false
        private var mRotationDirty = false
        private var mScaleDirty = false
        private var mTrans: FNodeTransform? = null
        private var mTransformDirty = false
        /**
         * When true, attaching a node reads its existing matrix into TRS; when false, the current
         * TRS overwrites the node's matrix.
         */
        private var mUseNodeTransform = false
        private val mTransformEvent =
            TransformUpdateEvent()
        private val mPosition = Vector3()
        private val mRotation = Quaternion()
        private val mScale = Vector3(1f, 1f, 1f)
        private val mEulerAngle = Vector3()
        private val mForward = Vector3()
        private val mUp = Vector3()
        private val mRight = Vector3()
        /**
         * Lazy-cache flags for values derived from the rotation; they start true so the first read
         * computes each value.
         */
        private var mAngleDirty = true
        private var mForwardDirty = true
        private var mUpDirty = true
        private var mRightDirty = true

        /**
         * onTransformUpdate always fires, but onPositionUpdate fires only when the position
         * changed, so this must run before resetDirty clears that flag.
         */
        private fun invokeListeners() {
            mTransformEvent.onTransformUpdate(this)
            if (mPositionDirty) {
                mTransformEvent.onPositionUpdate(
                    mPosition.x, mPosition.y,
                    mPosition.z
                )
            }
        }

        private fun resetDirty() {
            mTransformDirty = false
            mPositionDirty = false
            mScaleDirty = false
            mRotationDirty = false
        }

        /**
         * Invalidates the Euler and direction caches; it is called with true whenever the rotation
         * changes.
         */
        private fun setRotationDirty(dirty: Boolean) {
            mAngleDirty = dirty
            mForwardDirty = dirty
            mUpDirty = dirty
            mRightDirty = dirty
        }

        /**
         * Rebuilds the local matrix in place from TRS, asks the node to apply it, then notifies
         * listeners.
         */
        private fun updateTransform(trans: FNodeTransform) {
            val matrix = trans.localMatrix
            Matrix4x4.fromTRS(matrix, mPosition, mRotation, mScale)
            trans.applyLocalTransform()
            invokeListeners()
        }

        fun clearEvent() {
            mTransformEvent.clear()
        }

        /**
         * Returns at once with no node attached or no pending change, so an unchanged Transform
         * costs only a flag check per update.
         */
        fun commitTransform() {
            val trans: FNodeTransform = mTrans ?: return
            if (mTransformDirty) {
                updateTransform(trans)
                resetDirty()
            }
        }

        /**
         * 获取欧拉角
         *
         * @param out 输出欧拉角
         */
        override fun getEulerAngle(out: Vector3) {
            // Converted from the quaternion only after a rotation change; later reads reuse
            // mEulerAngle.
            if (mAngleDirty) {
                Quaternion.toEulerAngles(mEulerAngle, mRotation)
                mAngleDirty = false
            }
            Vector3.fromVector3(out, mEulerAngle)
        }

        fun getForward(out: Vector3) {
            if (mForwardDirty) {
                // Rotates the unit forward axis by the current rotation; getRight and getUp do the
                // same with their own axes.
                Quaternion.times(mForward, mRotation, Vector3.forward)
                mForwardDirty = false
            }
            Vector3.fromVector3(out, mForward)
        }

        var nodeTransform: FNodeTransform?
            get() = mTrans
            set(value) {
                // Reassigning the same node skips any resync; null only detaches and leaves the
                // TRS values as they are.
                if (mTrans == value) return
                mTrans = value
                if (value == null) return
                if (mUseNodeTransform) {
                    val matrix = value.localMatrix
                    Matrix4x4.toTRS(mPosition, mRotation, mScale, matrix)
                    mPositionDirty = true
                    mScaleDirty = true
                    mRotationDirty = true
                    setRotationDirty(true)
                    // Listeners see the imported values at once, and position is reported because
                    // its flag was just set.
                    invokeListeners()
                } else {
                    updateTransform(value)
                }
                // Dirty flags are cleared in both branches because the node now matches TRS, so
                // nothing is left to commit.
                resetDirty()
            }

        /**
         * 获取位置
         *
         * @param out 输出位置
         */
        override fun getPosition(out: Vector3) {
            Vector3.fromVector3(out, mPosition)
        }

        fun getRight(out: Vector3) {
            if (mRightDirty) {
                Quaternion.times(mRight, mRotation, Vector3.right)
                mRightDirty = false
            }
            Vector3.fromVector3(out, mRight)
        }

        /**
         * 获取旋转
         *
         * @param out 输出旋转
         */
        override fun getRotation(out: Quaternion) {
            Quaternion.fromQuaternion(out, mRotation)
        }

        /**
         * 获取缩放
         *
         * @param out 输出缩放
         */
        override fun getScale(out: Vector3) {
            Vector3.fromVector3(out, mScale)
        }

        val transformEvent: TransformUpdateEvent
            get() {
                return mTransformEvent
            }

        fun getUp(out: Vector3) {
            if (mUpDirty) {
                Quaternion.times(mUp, mRotation, Vector3.up)
                mUpDirty = false
            }
            Vector3.fromVector3(out, mUp)
        }

        var useNodeTransform: Boolean
            get() = mUseNodeTransform
            set(value) {
                mUseNodeTransform = value
            }

        /**
         * mAngleDirty is cleared after setRotation because mEulerAngle already holds the exact
         * angles given. A later read therefore makes no round trip through the quaternion.
         */
        fun setEulerAngle(x: Float, y: Float, z: Float) {
            mEulerAngle.set(x, y, z)
            Quaternion.fromEulerAngle(mRotation, mEulerAngle)
            setRotation(mRotation)
            mAngleDirty = false
        }

        /**
         * 设置欧拉角
         *
         * @param angle 欧拉角
         */
        override fun setEulerAngle(angle: Vector3) {
            setEulerAngle(angle.x, angle.y, angle.z)
        }

        /**
         * Only records the value; the node sees it after the next commitTransform.
         */
        fun setPosition(x: Float, y: Float, z: Float) {
            mPosition.set(x, y, z)
            mTransformDirty = true
            mPositionDirty = true
        }

        /**
         * 设置位置
         *
         * @param position 位置
         */
        override fun setPosition(position: Vector3) {
            setPosition(position.x, position.y, position.z)
        }

        /**
         * 设置旋转
         *
         * @param rotation 旋转
         */
        override fun setRotation(rotation: Quaternion) {
            Quaternion.fromQuaternion(mRotation, rotation)
            mTransformDirty = true
            mRotationDirty = true
            setRotationDirty(true)
        }

        /**
         * Scale starts at (1,1,1), so a Transform whose scale was never set writes unit scale.
         */
        fun setScale(x: Float, y: Float, z: Float) {
            mScale.set(x, y, z)
            mScaleDirty = true
            mTransformDirty = true
        }

        /**
         * 设置缩放
         *
         * @param scale 缩放
         */
        override fun setScale(scale: Vector3) {
            setScale(scale.x, scale.y, scale.z)
        }
    }

    private val mRootTrans = Transform()

    private val mTransList = ArrayList<Transform>()

    /**
     * The root is added at construction and re-added whenever the list is reset, so it is always
     * the first entry.
     */
    init {
        mTransList.add(mRootTrans)
    }

    /**
     * Does a linear search for a Transform already bound to this node transform; if one is found,
     * useNodeTrans is ignored. Otherwise the flag is set before attaching, because attaching reads
     * or writes the matrix according to it. Example: with the default true and a node at position
     * (1,0,0), the new Transform's getPosition returns (1,0,0).
     */
    fun getCreateTransform(nodeTrans: FNodeTransform, useNodeTrans: Boolean = true): Transform {
        val count = mTransList.size
        for (i in 0 until count) {
            val trans = mTransList[i]
            if (trans.nodeTransform == nodeTrans) {
                return trans
            }
        }
        val trans = Transform()
        trans.useNodeTransform = useNodeTrans
        trans.nodeTransform = nodeTrans
        mTransList.add(trans)
        return trans
    }

    val root: Transform
        get() {
            return mRootTrans
        }

    override fun onCatchNode(node: FNode) {
        mRootTrans.nodeTransform = node.rootTransform
    }

    override fun onCreate() {

    }

    /**
     * Drops every listener, including ComRenderer's, then keeps only the root in the list.
     */
    override fun onDestroy() {
        val count = mTransList.size
        for (i in 0 until count) {
            mTransList[i].clearEvent()
        }
        mTransList.clear()
        mTransList.add(mRootTrans)
    }

    override fun onDisable() {

    }

    override fun onEnable() {

    }

    /**
     * Each Transform is detached first, so any later commit on it does nothing.
     */
    override fun onLoseNode(node: FNode) {
        val count = mTransList.size
        for (i in 0 until count) {
            mTransList[i].nodeTransform = null
        }
        mTransList.clear()
        mTransList.add(mRootTrans)
    }

    override fun onWillDestroy() {

    }

    /**
     * The count is read once, so a Transform created during a commit waits until the next update.
     */
    override fun update(time: TimeParam) {
        val count = mTransList.size
        for (i in 0 until count) {
            mTransList[i].commitTransform()
        }
    }
}
