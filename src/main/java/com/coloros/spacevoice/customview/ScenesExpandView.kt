/*
 * Clips an image to a circle centred on the screen's midpoint and animates the circle's radius
 * between a base size and 3.8 times that size. initGeometry runs from the three-argument
 * constructor, which both constructors reach, and fixes the centre and the base radius. The two
 * ObjectAnimators are built lazily on first access and drive setMRadius, which rebuilds the path
 * that onDraw clips with.
 */
package com.coloros.spacevoice.customview

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import androidx.appcompat.widget.AppCompatImageView
import p4.DimenIds
import z2.ScreenUtils

class ScenesExpandView : AppCompatImageView {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initGeometry()
    }

    interface AnimListener

    private var baseRadius: Float = 0f
    private var maxRadius: Float = 0f
    private var radius: Float = 0f
    private var centerX: Float = 0f
    private var centerY: Float = 0f
    private lateinit var clipPath: Path

    private val expandDuration: Long
    private val foldDuration: Long
    private val expandAnimLazy = lazy { createExpandAnim() }
    private val foldAnimLazy = lazy { createFoldAnim() }

    private fun initGeometry() {
        // 初始化基础半径
        baseRadius = context.resources.getDimensionPixelOffset(DimenIds.EXPAND_RADIUS).toFloat()
        // For example, a base radius of 100 px gives a maximum of 380 px.
        maxRadius = (baseRadius * 3.8f)
        radius = baseRadius

        // 获取屏幕中心点
        centerX = ScreenUtils.getScreenWidth(context) / 2f
        centerY = ScreenUtils.getScreenHeight(context) / 2f

        // 初始化剪切路径
        clipPath = Path().apply {
            addCircle(centerX, centerY, radius, Path.Direction.CW)
        }
    }

    private val mExpandAnim: ObjectAnimator
        get() = expandAnimLazy.value

    private val mFoldAnim: ObjectAnimator
        get() = foldAnimLazy.value

    @Keep
    fun setMRadius(value: Float) {
        radius = value
        // 更新剪切路径
        clipPath.run {
            reset()
            addCircle(centerX, centerY, radius, Path.Direction.CW)
        }
        invalidate()
    }

    fun getExpandAnim(): ObjectAnimator = mExpandAnim

    fun getFoldAnim(): ObjectAnimator = mFoldAnim

    override fun onDraw(canvas: Canvas) {
        // Clipping before super.onDraw limits the image to the current circle.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    /** 构建扩展动画对象 */
    private fun createExpandAnim(): ObjectAnimator {

        // Reads baseRadius and maxRadius when the animator is first built, so later changes do not
        // reach an animator that already exists.
        return ObjectAnimator.ofFloat(this, "mRadius", baseRadius, maxRadius).apply {
            duration = expandDuration
            interpolator = LinearInterpolator()
        }
    }

    /** 构建折叠返回动画对象 */
    private fun createFoldAnim(): ObjectAnimator {

        return ObjectAnimator.ofFloat(this, "mRadius", maxRadius, baseRadius).apply {
            duration = foldDuration
            interpolator = LinearInterpolator()
        }
    }

    /**
     * Runs before the constructor body and before either lazy animator can read these durations.
     */
    init {
        // 设置默认动画参数
        expandDuration = 333
        foldDuration = 333
    }

    fun setAnimListener(listener: AnimListener) {

    }
}
