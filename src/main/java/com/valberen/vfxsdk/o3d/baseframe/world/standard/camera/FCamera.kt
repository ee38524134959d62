/*
 * Wraps a Filament camera, view and renderer in a scene entity that draws the scene into an
 * attached RenderTarget once per late update. Creation builds the view and renderer, lets a
 * subclass build the camera node hierarchy, then attaches the camera and applies exposure and
 * projection. Destruction releases these in reverse order. Attaching or swapping a render target
 * pushes its opacity and size into the renderer, projection and viewport, and notifies the
 * subclass and every component that listens for render target changes. Helper methods convert
 * between normalized viewport coordinates, world points and rays, using frustum corners built from
 * the camera node's world matrix.
 */
package com.valberen.vfxsdk.o3d.baseframe.world.standard.camera

import android.view.MotionEvent
import com.valberen.vfxsdk.o3d.baseframe.cbd.Component
import com.valberen.vfxsdk.o3d.baseframe.common.TimeParam
import com.valberen.vfxsdk.o3d.baseframe.math.Math
import com.valberen.vfxsdk.o3d.baseframe.math.Matrix4x4
import com.valberen.vfxsdk.o3d.baseframe.math.Vector3
import com.valberen.vfxsdk.o3d.baseframe.math.Vector4
import com.valberen.vfxsdk.o3d.baseframe.world.display.RenderTarget
import com.valberen.vfxsdk.o3d.baseframe.world.standard.ComTransform
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNode
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FNodeEntity
import com.valberen.vfxsdk.o3d.baseframe.world.standard.FScene
import com.valberen.vfxsdk.o3d.baseframe.world.standard.IRenderTargetChangeListener
import com.valberen.vfxsdk.o3d.filament.Camera
import com.valberen.vfxsdk.o3d.filament.Renderer
import com.valberen.vfxsdk.o3d.filament.View
import com.valberen.vfxsdk.o3d.filament.Viewport
import kotlin.math.floor
import kotlin.math.tan

abstract class FCamera constructor(scene : FScene<*>) : FNodeEntity<FScene<*>>(scene), RenderTarget.IRenderTargetListener {

    /**
     * Scratch vectors live in the companion, so every camera instance shares them. A method must
     * finish reading one before calling something else that writes it.
     */
    companion object {
        private val TempVectorA = Vector3()
        private val TempVectorB = Vector3()
        private val TempVectorC = Vector3()
        private val TempVectorD = Vector3()
        private val TempCorners : Array<Vector3> = Array(4){Vector3()}
    }

    /**
     * Component type ids handled by onNewCom. End follows the last type.
     */
    class ComType {
        companion object {
            const val ComCameraTouch    = 1
            const val ComCameraFreeMove = 2
            const val ComCameraRT       = 3
            const val End               = 4
        }
    }

    protected lateinit var            mView : View
    private lateinit var          mRenderer : Renderer
    protected lateinit var          mCamera : Camera
    protected lateinit var      mCameraNode : FNode
    protected lateinit var mCameraTransform : ComTransform.Transform

    private var mRenderTarget       : RenderTarget? = null

    /**
     * Viewport as fractions of the render target size: x, y, width, height. The default (0, 0, 1,
     * 1) covers the whole target.
     */
    private val mViewPort           : Vector4 = Vector4(0f, 0f, 1f, 1f)

    /**
     * Stays 1 until a render target supplies its width over height.
     */
    private var mAspect     : Float = 1.0f
    private var mNearPlane  : Float = 0.5f
    private var mFarPlane   : Float = 500.0f
    private var mFovDegrees : Float = 70.0f

    /**
     * Exposure values passed unchanged to Camera.setExposure: aperture, shutter speed in seconds,
     * and sensitivity.
     */
    private var mAperture    : Float = 16.0f
    private var mShutterSpeed: Float = 1.0f / 125.0f
    private var mSensitivity : Float = 180.0f

    override fun handleCreate() {
        createStepAddComTransform()
        // The view must exist before createStepCreateCamera, which assigns the camera to it.
        createStepInitViewRenderer()
        createStepCreateCamera()
        createStepInvokeOnCreate()
        createStepCreateCom()
        createStepInitEnable()
    }

    protected fun createStepInitViewRenderer() {
        mView = engine.createView()
        mView.scene = (this.scene as FScene<*>).filamentScene
        mRenderer = engine.createRenderer()
    }

    protected fun createStepCreateCamera() {
        // The subclass must set mCameraNode here, because the next line reads its rootEntity to
        // host the camera component.
        val rootNode = onCreateCameraHierarchy()
        mCamera = engine.createCamera(mCameraNode.rootEntity)
        mView.camera = mCamera
        setNode(rootNode, false)
        updateCameraExposure()
        updateCameraProjection()
    }

    override fun handleDestroy() {
        // The target is dropped first, so components still attached receive onLoseRenderTarget
        // before super tears them down.
        setRenderTarget(null)
        super.handleDestroy()
        // The camera component and its entity go before the view and renderer, followed by the
        // subclass's hierarchy cleanup.
        destroyStepDestroyCamera()
        destroyStepDestroyViewRenderer()
    }

    fun handleTouchEvent(v : android.view.View, e : MotionEvent) {
        // The subclass handles the event first. Then each valid component that implements
        // ITouchEventListener handles it, in index order; null slots are skipped.
        onTouchEvent(v, e)
        for (i in 0 until mComponents.getSize()) {
            this.getValidComponent(i)
                    ?.let { it as? ComCameraTouch.ITouchEventListener }
                    ?.onTouchEvent(v, e)
        }
    }

    protected fun destroyStepDestroyCamera() {
        engine.destroyCameraComponent(mCamera.entity)
        engine.destroyEntity(mCamera.entity)
        onDestroyCameraHierarchy()
    }

    protected fun destroyStepDestroyViewRenderer() {
        engine.destroyRenderer(mRenderer)
        engine.destroyView(mView)
    }

    override fun onNewCom(comType: Int): Component<*> {
        return when(comType) {
            ComType.ComCameraTouch -> {
                ComCameraTouch()
            }

            ComType.ComCameraFreeMove -> {
                ComCameraFreeMove()
            }

            ComType.ComCameraRT -> {
                ComCameraRT()
            }

            else ->  {
                super.onNewCom(comType)
            }
        }
    }

    override fun onLateUpdate(time: TimeParam) {
        // Rendering runs in the late update, after other updates have moved nodes for this frame.
        render(time.frameTimeNanos)
    }

    override fun onViewSizeChange(width: Float, height: Float) {
        updateCameraProjection()
        updateViewPort()
    }

    override fun onOpaqueChange(opaque: Boolean) {
        updateRendererOpaque(opaque)
    }

    fun setRenderTarget(target: RenderTarget?) {
        // Setting the same target again does nothing, so listeners are not notified twice.
        if (mRenderTarget == target)
            return

        // 消除老的渲染目标
        mRenderTarget?.let {
            it.setRenderTargetListener(null)
            handleLoseRT(it)
        }
        // The field changes before handleCatchRT runs, so the projection and viewport updates read
        // the new target's size.
        mRenderTarget = target

        // 设置新的渲染目标
        mRenderTarget?.let {
            it.setRenderTargetListener(this)
            handleCatchRT(it)
        }
    }

    /**
     * Renderer, projection and viewport are brought up to date before the subclass and then the
     * components are told, so listeners see a consistent camera.
     */
    private fun handleCatchRT(target: RenderTarget) {
        updateRendererOpaque(target.getOpaque())
        updateCameraProjection()
        updateViewPort()

        onCatchRenderTarget(target)
        for (i in 0 until mComponents.getSize()) {
            getValidComponent(i)
                ?.let {
                    (it as? IRenderTargetChangeListener)?.run {
                        onCatchRenderTarget(target)
                    }
                }
        }
    }

    /**
     * This mirrors handleCatchRT in reverse: components are told first, then the subclass.
     */
    private fun handleLoseRT(target: RenderTarget) {
        for (i in 0 until mComponents.getSize()) {
            getValidComponent(i)
                ?.let {
                    (it as? IRenderTargetChangeListener)?.run {
                        onLoseRenderTarget(target)
                    }
                }
        }

        onLoseRenderTarget(target)
    }

    abstract fun onCreateCameraHierarchy() : FNode

    abstract fun onDestroyCameraHierarchy()

    abstract fun onCatchRenderTarget(target: RenderTarget)

    abstract fun onLoseRenderTarget(target: RenderTarget)

    protected abstract fun onTouchEvent(view : android.view.View, event: MotionEvent)

    override fun onCatchNode(node: FNode) {}

    override fun onLoseNode(node: FNode) {}

    /**
     * A component added while a target is attached gets onCatchRenderTarget at once, just as if it
     * had been present when the target was caught.
     */
    override fun onComAdded(component: Component<*>) {
        super.onComAdded(component)
        mRenderTarget?.let {
            (component as? IRenderTargetChangeListener)?.run {
                onCatchRenderTarget(it)
            }
        }
    }

    /**
     * The lose notice goes out before super removes the component, while it is still attached.
     */
    override fun onComWillRemove(component: Component<*>) {
        mRenderTarget?.let {
            (component as? IRenderTargetChangeListener)?.run {
                onLoseRenderTarget(it)
            }
        }
        super.onComWillRemove(component)
    }

    /**
     * Without a target, the size defaults to 1 by 1 and the aspect is 1. A 1080 by 2340 target
     * gives an aspect of about 0.46, with a vertical fov of mFovDegrees.
     */
    protected fun updateCameraProjection() {
        var w = 1.0f
        var h = 1.0f
        mRenderTarget?.let {
            val size = it.size
            w = size.getX()
            h = size.getY()
        }
        mAspect = w / h
        mCamera.setProjection(mFovDegrees.toDouble(), mAspect.toDouble(), mNearPlane.toDouble(), mFarPlane.toDouble(), Camera.Fov.VERTICAL)
    }

    protected fun updateCameraExposure() {
        mCamera.setExposure(mAperture, mShutterSpeed, mSensitivity)
    }

    /**
     * An opaque target skips clearing. A non-opaque one is cleared every frame, so transparent
     * areas don't keep old pixels.
     */
    private fun updateRendererOpaque(opauqe: Boolean) {
        var clearOptions = mRenderer.getClearOptions()
        clearOptions.clear = !opauqe
        mRenderer.setClearOptions(clearOptions)
    }

    /**
     * Fractions are scaled by the target size and floored. On a 1080 by 2340 target, the viewport
     * (0.5, 0, 0.5, 1) becomes x 540, y 0, width 540, height 2340.
     */
    private fun updateViewPort() {
        var w = 1.0f
        var h = 1.0f
        mRenderTarget?.let {
            val size = it.size
            w = size.getX()
            h = size.getY()
        }
        val x = floor(mViewPort.getX() * w).toInt()
        val y = floor(mViewPort.getY() * h).toInt()
        w = floor(mViewPort.getZ() * w)
        h = floor(mViewPort.getW() * h)
        mView.setViewport(Viewport(x, y, w.toInt(), h.toInt()))
    }

    /**
     * Draws only when a target is attached and reports ready, in which case its swap chain is
     * asserted non-null. When Filament's beginFrame returns false, the frame is skipped and
     * neither render nor endFrame is called.
     */
    fun render(frameTimeNanos : Long) {
        mRenderTarget?.let {
            if (it.isReadToRender()) {
                val swapChain = it.swapChain!!
                if (mRenderer.beginFrame(swapChain, frameTimeNanos)) {
                    mRenderer.render(mView)
                    mRenderer.endFrame()
                }
            }
        }
    }

    /**
     * x blends left to right along the bottom edge (corners 0 to 1) and the top edge (corners 2 to
     * 3). y then blends bottom to top. Input (0.5, 0.5) gives the centre of the frustum slice at
     * the given distance.
     */
    fun viewPortToWorld(result : Vector3, x : Float, y : Float, distance: Float) {
        val corners = TempCorners
        getFrustumCorners(corners, distance)
        val tx0 = TempVectorA
        val tx1 = TempVectorB
        Vector3.lerp(tx0, corners[0], corners[1], x)
        Vector3.lerp(tx1, corners[2], corners[3], x)
        val tx2 = TempVectorC
        Vector3.lerp(tx2, tx0, tx1, y)
        // Copying into result comes last, because getFrustumCorners and the lerps above reuse
        // TempVectorA to D. A caller may therefore pass one of them as result.
        Vector3.fromVector3(result, tx2)
    }

    /**
     * The ray starts at the camera node's world position and points toward the matching point on
     * the far-plane slice, normalized to unit length.
     */
    fun viewPortToRay(rayPos : Vector3, rayDirection: Vector3, x : Float, y : Float) {
        val p0 = TempVectorA
        viewPortToWorld(p0, x, y, mFarPlane)
        val cameraMatrix = mCameraTransform.nodeTransform!!.worldMatrix
        Matrix4x4.toPosition(rayPos, cameraMatrix)
        // p0 is TempVectorA, so it is read here before anything else can overwrite it.
        Vector3.minus(rayDirection, p0, rayPos)
        rayDirection.setNormalize()
    }

    /**
     * The world point is transformed by projection times view, divided by w, then mapped from
     * -1..1 to 0..1 on each axis. A point on the view axis gives x = y = 0.5, and ndc z -1 gives
     * 0.
     */
    fun worldToViewPort(result : Vector3, worldPosition: Vector3) {
        var tempFloatArray = Matrix4x4.getTempFloatArray()
        val viewMatrix = Matrix4x4.getTempA()
        mCamera.getViewMatrix(tempFloatArray)
        Matrix4x4.fromFloatArrayColumnSeq(viewMatrix, tempFloatArray)

        var tempDoubleArray = Matrix4x4.getTempDoubleArray()
        val projectionMatrix = Matrix4x4.getTempB()
        mCamera.getProjectionMatrix(tempDoubleArray)
        Matrix4x4.fromFloatArrayColumnSeq(projectionMatrix, tempDoubleArray)

        val MVP = Matrix4x4.getTempC()
        Matrix4x4.times(MVP, projectionMatrix, viewMatrix)

        val startPos = Vector4.getTempA()
        val endPos   = Vector4.getTempB()
        startPos.set(worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), 1.0f)
        Matrix4x4.times(endPos, MVP, startPos)
        endPos.setX(endPos.getX() / endPos.getW())
        endPos.setY(endPos.getY() / endPos.getW())
        endPos.setZ(endPos.getZ() / endPos.getW())
        endPos.setX((endPos.getX() + 1.0f) * 0.5f)
        endPos.setY((endPos.getY() + 1.0f) * 0.5f)
        endPos.setZ((endPos.getZ() + 1.0f) * 0.5f)
        Vector3.fromVector4(result, endPos)
    }

    fun setProjection(degrees : Float, near : Float, far : Float) {
        mFovDegrees = degrees
        mNearPlane  = near
        mFarPlane   = far

        // Clamping: fov to 0..180, far to at least 0, near to 0..far. For example, near 10 with
        // far 5 leaves near at 5.
        if (mFovDegrees < 0) {
            mFovDegrees = 0f
        } else if (mFovDegrees > 180) {
            mFovDegrees = 180f
        }

        if (mFarPlane < 0) {
            mFarPlane = 0f
        }

        if (mNearPlane < 0) {
            mNearPlane = 0f
        }
        else if (mNearPlane > mFarPlane){
            mNearPlane = mFarPlane
        }

        updateCameraProjection()
    }

    fun setExposure(aperture : Float, shutterSpeed : Float, sensitivity : Float) {
        mAperture = aperture
        mShutterSpeed = shutterSpeed
        mSensitivity = sensitivity
        updateCameraExposure()
    }

    /**
     * Values are fractions of the target size, as described on mViewPort, and are applied right
     * away.
     */
    fun setViewPort(x : Float, y : Float, w : Float, h : Float) {
        mViewPort.setX(x)
        mViewPort.setY(y)
        mViewPort.setZ(w)
        mViewPort.setW(h)
        updateViewPort()
    }

    val renderer : Renderer get() {
        return mRenderer
    }

    val view : View get() {
        return mView
    }

    fun getCamera() : Camera {
        return mCamera
    }

    fun getCameraNode() : FNode {
        return mCameraNode
    }

    fun getCameraTransform() : ComTransform.Transform {
        return mCameraTransform
    }

    fun getViewPort() : Vector4 {
        return mViewPort
    }

    val far: Float get() {
        return mFarPlane
    }

    /**
     * Fills the four corners of the frustum cross-section at the given distance: 0 bottom-left, 1
     * bottom-right, 2 top-left, 3 top-right. They are measured along the node's up and right axes.
     */
    fun getFrustumCorners(resultCorners: Array<Vector3>, distance: Float) {
        if (resultCorners.size < 4) {
            throw RuntimeException("Corners size is less then 4 ")
        }

        // Half height is tan(fov / 2) times distance. With fov 90 and distance 10, this gives h
        // 10, and w is 10 times the aspect.
        var h = tan(mFovDegrees * 0.5f * (kotlin.math.PI / 180f).toFloat()) * distance
        var w = h * mAspect

        val origin = TempVectorA
        val forward = TempVectorB
        val up = TempVectorC
        val right = TempVectorD

        val matrix = mCameraTransform.nodeTransform!!.worldMatrix
        Matrix4x4.toPosition(origin, matrix)
        Matrix4x4.toForward(forward, matrix)
        Matrix4x4.toUp(up, matrix)
        Matrix4x4.toRight(right, matrix)

        // The reversed forward axis serves as the viewing direction when placing the slice centre.
        forward.setReverse()

        var cx = origin.getX() + forward.getX() * distance
        var cy = origin.getY() + forward.getY() * distance
        var cz = origin.getZ() + forward.getZ() * distance

        var upX = up.getX() * h
        var upY = up.getY() * h
        var upZ = up.getZ() * h

        var rightX = right.getX() * w
        var rightY = right.getY() * w
        var rightZ = right.getZ() * w

        val bcx = cx - upX
        val bcy = cy - upY
        val bcz = cz - upZ
        resultCorners[0].setX(bcx - rightX)
        resultCorners[0].setY(bcy - rightY)
        resultCorners[0].setZ(bcz - rightZ)

        resultCorners[1].setX(bcx + rightX)
        resultCorners[1].setY(bcy + rightY)
        resultCorners[1].setZ(bcz + rightZ)

        val tcx = cx + upX
        val tcy = cy + upY
        val tcz = cz + upZ
        resultCorners[2].setX(tcx - rightX)
        resultCorners[2].setY(tcy - rightY)
        resultCorners[2].setZ(tcz - rightZ)

        resultCorners[3].setX(tcx + rightX)
        resultCorners[3].setY(tcy + rightY)
        resultCorners[3].setZ(tcz + rightZ)
    }

    /**
     * Expects corners from getFrustumCorners. Planes 0 to 3 are bottom, top, left and right, each
     * built from two corners and the camera origin. The winding of each triangle sets which side
     * its normal faces.
     */
    fun getFrustumPlans(resultPlans : Array<Vector4>, corners: Array<Vector3>) {
        if (resultPlans.size < 6) {
            throw RuntimeException("Plans size is less then 6 ")
        }

        if (corners.size < 4) {
            throw RuntimeException("Corners size is less then 4 ")
        }

        val matrix = mCameraTransform.nodeTransform!!.worldMatrix

        val origin = TempVectorA
        Matrix4x4.toPosition(origin, matrix)

        Math.triangleToPlane(resultPlans[0], corners[1], corners[0], origin, TempVectorB, TempVectorC, TempVectorD)
        Math.triangleToPlane(resultPlans[1], corners[2], corners[3], origin, TempVectorB, TempVectorC, TempVectorD)
        Math.triangleToPlane(resultPlans[2], corners[0], corners[2], origin, TempVectorB, TempVectorC, TempVectorD)
        Math.triangleToPlane(resultPlans[3], corners[3], corners[1], origin, TempVectorB, TempVectorC, TempVectorD)

        // Plane 4 takes the forward axis as its normal, and its distance is minus the dot of that
        // normal with the point mFarPlane along the viewing direction, as in triangleToPlane. Plane
        // 5 takes the reversed axis and uses mNearPlane the same way.
        Matrix4x4.toForward(TempVectorB, matrix)
        Vector3.times(TempVectorC, TempVectorB, -mFarPlane)
        Vector3.plus(TempVectorD, origin, TempVectorC)
        resultPlans[4].set(TempVectorB, -Vector3.dot(TempVectorB, TempVectorD))

        TempVectorB.setReverse()
        Vector3.times(TempVectorC, TempVectorB, mNearPlane)
        Vector3.plus(TempVectorD, origin, TempVectorC)
        resultPlans[5].set(TempVectorB, -Vector3.dot(TempVectorB, TempVectorD))
    }
}
