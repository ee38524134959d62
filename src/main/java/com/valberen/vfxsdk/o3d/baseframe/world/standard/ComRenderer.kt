/*
 * Keeps a node's renderable entities in the Filament scene while the component is enabled, applies
 * shadow and light flags to each of them, and maintains an axis-aligned bounding box. When a node
 * is caught, its renderables are stored, added to the scene if enabled, and given the current
 * flags. Losing the node removes them and clears the box. On create the component listens to the
 * root Transform of the sibling ComTransform. Each committed root transform then rebuilds the box
 * from the root node's local bounds and root matrix, scaled by aabbScale.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard

import com.valberen.vfxsdk.o3d.baseframe.math.Matrix4x4
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.math.Vector4
import com.valberen.vfxsdk.o3d.baseframe.world.LogicComponent

import java.util.ArrayList

/**
 * describe：Renderer 组件
 *
 */
class ComRenderer : LogicComponent<FNodeEntity<*>>(),
    IFNodeChangeListener,
    ComTransform.Transform.ITransformUpdateListener {
    /**
     * Scratch vectors shared by every instance; their values are meaningful only during a single
     * updateAABB call.
     */
    companion object {
        private val Center = Vector3()
        private val HalfExtent = Vector3()
        private val TimesVec = Vector4()
        private val Min = Vector3()
        private val Max = Vector3()
        private val TempA = Vector3()
    }

    /**
     * Entity ids of the caught node's renderables, or null when no node is held; the flag setters
     * and the add and remove helpers skip all work while it is null.
     */
    private var mRenderers: ArrayList<Int>? = null

    private val mAABBox = AABBox()

    /**
     * Factor applied to the box around its center after each rebuild; 1 leaves the computed box
     * unchanged.
     */
    private var mAABBScale = 1f

    private var mCastShadow = true
    private var mReceiveShadow = true
    private var mEnableLight = true

    /**
     * Treats the corner as a point (w = 1, so translation applies), transforms it by the matrix
     * and grows the box to include it.
     */
    private fun addAABBPoint(x: Float, y: Float, z: Float, matrix: Matrix4x4) {
        TimesVec.set(x, y, z, 1f)
        Matrix4x4.times(TempA, matrix, TimesVec)

        mAABBox.addPoint(TempA)
    }

    /**
     * Called only when enabled or on enable, and paired with removeRenderers on disable, so the
     * renderables are in the Filament scene exactly while the component is enabled.
     */
    private fun addRenderers() {
        val rds = mRenderers
        if (rds != null) {
            val filamentScene = (controller.scene as FScene<*>).filamentScene
            for (renderer in rds) {
                filamentScene.addEntity(renderer)
            }
        }
    }

    private fun removeRenderers() {
        val rds = mRenderers
        if (rds != null) {
            val filamentScene = (controller.scene as FScene<*>).filamentScene
            for (renderer in rds) {
                filamentScene.removeEntity(renderer)
            }
        }
    }

    /**
     * Takes the root node's center and half extent and forms the min and max corners. It
     * transforms all eight corners by the root local matrix, so a rotated box is still fully
     * enclosed, and then rescales the result about its center.
     */
    private fun updateAABB() {
        val root = controller.rootNode ?: return
        val rootMatrix = root.rootTransform.localMatrix
        mAABBox.clear()
        root.getBoundingBox(Center, HalfExtent)
        Vector3.minus(Min, Center, HalfExtent)
        Vector3.plus(Max, Center, HalfExtent)
        addAABBPoint(Min.x, Min.y, Min.z, rootMatrix)
        addAABBPoint(Min.x, Min.y, Max.z, rootMatrix)
        addAABBPoint(Min.x, Max.y, Min.z, rootMatrix)
        addAABBPoint(Max.x, Min.y, Min.z, rootMatrix)
        addAABBPoint(Min.x, Max.y, Max.z, rootMatrix)
        addAABBPoint(Max.x, Min.y, Max.z, rootMatrix)
        addAABBPoint(Max.x, Max.y, Min.z, rootMatrix)
        addAABBPoint(Max.x, Max.y, Max.z, rootMatrix)

        // Example: center (0,0,0), extent (1,2,3) and scale 2 give Min (-2,-4,-6) and Max (2,4,6).
        val extent = mAABBox.extent
        Vector3.times(extent, extent, mAABBScale)
        val center = mAABBox.center
        Vector3.plus(Max, center, extent)
        Vector3.minus(Min, center, extent)
        mAABBox.setMinMax(Min, Max)
    }

    val aabb: AABBox
        get() {
            return mAABBox
        }

    var aabbScale: Float
        get() {
            return mAABBScale
        }
        set(value) {
            // Stored first so later rebuilds also use it; without a root node the box is left as
            // it is.
            mAABBScale = value
            if (controller.rootNode != null) {
                updateAABB()
            }
        }

    var castShadow: Boolean
        get() {
            return mCastShadow
        }
        set(value) {
            // Applies to every current renderable at once; renderables caught later get the value
            // in onCatchNode.
            mCastShadow = value
            val rds = mRenderers
            if (rds != null) {
                val renderableManager = controller.engine.renderableManager
                for (i in rds.indices) {
                    val instance = renderableManager.getInstance(rds[i])
                    renderableManager.setCastShadows(instance, mCastShadow)
                }
            }
        }

    var enableLight: Boolean
        get() {
            return mEnableLight
        }
        set(value) {
            // Toggles light channel 0 only; other channels are not touched.
            mEnableLight = value
            val rds = mRenderers
            if (rds != null) {
                val renderableManager = controller.engine.renderableManager
                for (i in rds.indices) {
                    val instance = renderableManager.getInstance(rds[i])
                    renderableManager.setLightChannel(instance, 0, mEnableLight)
                }
            }
        }

    var receiveShadow: Boolean
        get() {
            return mReceiveShadow
        }
        set(value) {
            mReceiveShadow = value
            val rds = mRenderers
            if (rds != null) {
                val renderableManager = controller.engine.renderableManager
                for (i in rds.indices) {
                    val instance = renderableManager.getInstance(rds[i])
                    renderableManager.setReceiveShadows(instance, mReceiveShadow)
                }
            }
        }

    /**
     * The flags are pushed here so that values set before any node existed still take effect.
     */
    override fun onCatchNode(node: FNode) {
        mRenderers = node.renderables
        if (enable) {
            addRenderers()
        }
        val rds = mRenderers
        if (rds != null) {
            val renderableManager = controller.engine.renderableManager
            for (i in rds.indices) {
                val instance = renderableManager.getInstance(rds[i])
                renderableManager.setReceiveShadows(instance, mReceiveShadow)
                renderableManager.setCastShadows(instance, mCastShadow)
                renderableManager.setLightChannel(instance, 0, mEnableLight)
            }
        }
    }

    override fun onCreate() {
        // Pairs with onWillDestroy, which removes this same listener from the root Transform.
        controller.transform.root.transformEvent.addListener(this)
    }

    override fun onDestroy() {

    }

    override fun onDisable() {
        removeRenderers()
    }

    override fun onEnable() {
        addRenderers()
    }

    /**
     * Removes only when enabled, mirroring onCatchNode, which added the renderables only when
     * enabled.
     */
    override fun onLoseNode(node: FNode) {
        if (enable) {
            removeRenderers()
        }
        mRenderers = null
        mAABBox.clear()
    }

    override fun onPositionUpdate(x: Float, y: Float, z: Float) {

    }

    /**
     * Fired by the root Transform after each commit, which keeps the box in step with the node's
     * movement.
     */
    override fun onTransformUpdate(transform: ComTransform.Transform) {
        updateAABB()
    }

    override fun onWillDestroy() {
        controller.transform.root.transformEvent.removeListener(this)
    }
}
