/*
 * Draws a text string one character at a time in a shuffled order over a bitmap-shaded mask, and
 * can reverse the effect to hide it. Construction reads a font key attribute, which chooses the
 * mask bitmap and the direction the mask opens, and then configures three paints. Each layout
 * caches every character's x position and a shared baseline, and scales the mask bitmap into a
 * shader. startShowAnimation and startHideAnimation build AnimatorSets that drive highlightIndex,
 * revealWidth and the paint alphas, and onDraw reads that shared state on every invalidate. Both
 * methods return the set unstarted, so the caller must start it.
 */
package com.coloros.spacevoice.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.OplusBaseConfiguration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import androidx.appcompat.widget.AppCompatTextView
import p4.DrawableIds
import p4.StringIds
import p4.StyleableIds
import z2.DisplayUtils
import z2.LogUtils
import com.coloros.basic.utils.ReflectUtil
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 随机显示文本动画视图
 *
 *
 * 按照给定的文本随机更新字符显示，提供不同的渐变遮罩和动画定制
 */
class RandomShowTextView(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Delegates to the primary constructor, so the init block runs for both signatures.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // region 随机更新相关变量
    // 遮罩位图
    private var gradientBitmap: Bitmap? = null

    // 随机字符数组
    private val randomIndices: ArrayList<Int> = ArrayList()

    // 字符位置缓存
    private var charPositions = HashMap<Int, Float>()
    // endregion

    // region 绘制相关变量
    // 文本绘制参数
    private var highlightIndex = -1
    /**
     * Baseline shared by every character; computePositions sets it and drawChars reads it.
     */
    private var baselineY = 0f

    /**
     * Read from the styled attributes and compared against two string resources to choose the mask
     * bitmap and the clip shape.
     */
    private var fontKey: String? = null

    // 图像相关
    private var useAltBitmap = false

    // 字符是否开始绘制
    private var textShown = false

    // 动画相关
    private var runningAnimator: AnimatorSet? = null

    // 绘制相关变量
    private val textPaint = Paint()
    /**
     * Fills the revealed area; its shader comes from the scaled gradient bitmap and its alpha is
     * animated between 0 and 178.
     */
    private val maskPaint = Paint()
    /**
     * Draws only the character at highlightIndex; the show and hide animators set its alpha on
     * every frame.
     */
    private val highlightPaint = Paint()

    // 遮罩区域
    private var revealWidth = 0
    // endregion

    // 静态常量定义
    companion object {
        // 日志标签
        private const val TAG = "RandomShowTextView"
    }

    /**
     * Fills randomIndices with a permutation of 0..length-1 by drawing rounded random values and
     * keeping only unseen ones. For example, with length 4, random*3 rounds to 0..3, so every
     * index can occur and the loop ends once all four are collected; length 1 always yields 0.
     */
    private fun shuffleRandomIndices() {
        if (text.isNullOrEmpty()) return

        val size = text.length
        randomIndices.clear()

        while (randomIndices.size < size) {
            // Rounding random*(size-1) makes the two end indices half as likely per draw as the
            // middle ones, so collecting them can take extra iterations.
            val random = Math.random() * (size - 1)
            val idx = random.roundToInt()

            if (!randomIndices.contains(idx)) {
                randomIndices.add(idx)
            }
        }
    }

    // region 绘图相关方法
// 裁剪画布用于动画效果
    private fun clipCanvas(canvas: Canvas?) {
        // The primary font key reveals a centred band that grows outward; other keys grow from the
        // left edge. For example, width 400 and revealWidth 100 give a clip from 150 to 250.
        val clipRect = if (fontKey == resources.getString(StringIds.FONT_KEY_PRIMARY)) {
            // 从中心向两侧扩展
            RectF(
                    (width - revealWidth) / 2F,
                    0F,
                    (width + revealWidth) / 2F,
                    height.toFloat()
            )
        } else {
            // 从左到右扩展
            RectF(
                    0F,
                    0F,
                    revealWidth.toFloat(),
                    height.toFloat()
            )
        }

        // The clip stays on the canvas for the rest of onDraw, so characters drawn afterwards are
        // also limited to the revealed area.
        canvas?.clipRect(clipRect)
        // drawPaint fills the whole clip with the bitmap shader at maskPaint's current alpha,
        // which starts at 0, so nothing shows before an animation runs.
        canvas?.drawPaint(maskPaint)
    }

    // 绘制字符到画布
    private fun drawChars(canvas: Canvas?) {
        // 使用缓存的位置布局
        if (randomIndices.isNotEmpty()) {
            // i is the position in reveal order and value is the character index. Entries before
            // highlightIndex are drawn in full, the entry at highlightIndex is drawn with the
            // fading paint, and later entries are not drawn. With highlightIndex at -1 nothing is
            // drawn.
            for ((i, value) in randomIndices.withIndex()) {
                when {
                    i < highlightIndex -> {
                        // 已显示字符
                        val posX = charPositions[value]
                        // posX is null for indices that computePositions has not cached, for
                        // example before the first layout, and such characters are skipped.
                        if (posX != null) {
                            canvas?.drawText(
                                    text[value].toString(), posX, baselineY, textPaint
                            )
                        }
                    }

                    i == highlightIndex -> {
                        // 当前正在显示的字符
                        val posX = charPositions[value]
                        if (posX != null) {
                            canvas?.drawText(
                                    text[value].toString(), posX, baselineY, highlightPaint
                            )
                        }
                    }
                }
            }
        }
    }

    // 初始化画笔对象
    private fun initPaints() {
        // Holds the font variation string when the configuration read succeeds, so it can be
        // applied to both paints below.
        var variation: String? = null
        try {
            // Any failure in the reflective cast or the field access is caught below and logged,
            // and the paints then keep their default weight.
            val configuration = ReflectUtil.castIfInstance(
                    OplusBaseConfiguration::class.java, resources.configuration
            )
            if (configuration != null) {
                val settings = configuration.mOplusExtraConfiguration.mFontVariationSettings
                // The weight is the low 12 bits of the settings value plus 1000 minus 550; for
                // example, a low field of 100 yields 550. Bits 12 to 15 are treated as the italic
                // flag.
                val weight = (1000 + (settings and 0xFFF)) - 550
                val italic = (settings and 0xF000) shr 12

                // The computed weight is used only when the flag bits are nonzero; otherwise the
                // weight is fixed at 550.
                variation = if (italic != 0) {
                    "'wght' $weight"
                } else {
                    "'wght' 550"
                }
                fontVariationSettings = variation
            }
        } catch (e: Throwable) {
            LogUtils.e(TAG, "message: ${e.message}")
        }

        // Spacing and typeface are repeated on both paints below, because drawing goes through
        // those paints rather than the view's own text drawing.
        letterSpacing = 0.1F
        typeface = Typeface.SANS_SERIF

        // 配置基本文本画笔
        textPaint.apply {
            // Colour and size are copied once from the TextView's attributes at construction, so
            // later changes to textColor or textSize do not reach the paints.
            color = currentTextColor
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            textSize = this@RandomShowTextView.textSize
            letterSpacing = 0.1F
            typeface = Typeface.SANS_SERIF

        }

        // 配置高亮文本画笔
        highlightPaint.apply {
            color = currentTextColor
            isAntiAlias = true
            style = Paint.Style.FILL_AND_STROKE
            textSize = this@RandomShowTextView.textSize
            // Starts transparent; the animators set the alpha on each frame.
            alpha = 0

            letterSpacing = 0.1F
            typeface = Typeface.SANS_SERIF
        }

        if (variation != null) {
            textPaint.fontVariationSettings = variation
            highlightPaint.fontVariationSettings = variation
        }

        // 配置遮罩画笔
        maskPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL

            alpha = 0
        }
        // Requires resolveFontFlag to have run first, because useAltBitmap selects which drawable
        // is decoded.
        gradientBitmap = BitmapFactory.decodeResource(
                resources,
                if (useAltBitmap) DrawableIds.GRADIENT_ALT else DrawableIds.GRADIENT
        )
    }

    // 计算字符位置并缓存
    private fun computePositions() {
        // Empty text leaves the position cache and the baseline unchanged.
        if (text.isNullOrEmpty()) return

        // 计算页面居中起点
        val textWidth = textPaint.measureText(text.toString())
        // Centres the run horizontally; for example, a width of 300 and a measured width of 120
        // give startX 90.
        val startX = (width - textWidth) / 2

        // 缓存每个字符的位置
        for (i in text.indices) {
            // With offset i, getRunAdvance returns the advance from the start of the run to
            // character i, including letter spacing, so each cached value is that character's left
            // edge.
            val charAdvance = textPaint.getRunAdvance(
                    text, 0, text.length, 0, text.length, false, i
            )
            charPositions[i] = startX + charAdvance
        }

        // 计算基线Y坐标
        val fontMetrics = textPaint.fontMetrics
        val paddingTop = abs(fontMetrics.top)
        // The adjusted bottom adds the gap between top and ascent below the descent, and the
        // baseline centres the span from top to adjusted bottom in the view height. For example,
        // with top -30, ascent -25, descent 8 and height 100, the offset is 5, bottom is 13, and
        // the baseline is (100 - 43) / 2 + 30 = 58.5.
        val heightOffset = paddingTop - abs(fontMetrics.ascent)

        fontMetrics.run {
            bottom = descent + heightOffset
        }

        baselineY =
            (height - (fontMetrics.bottom + paddingTop)) / 2 + paddingTop

        // Runs on every layout pass, so the scaled bitmap and the shader are recreated each time.
        updateShader()
    }

    // 更新渐变遮罩着色器
    private fun updateShader() {
        // Bitmap.createScaledBitmap rejects zero sizes, so the shader is built only once the view
        // has a real size.
        if (width <= 0 || height <= 0) return

        gradientBitmap?.let {
            // Scaling to the exact view size means the REPEAT tiling shows one copy across the
            // view.
            val scaledBitmap =
                Bitmap.createScaledBitmap(it, width, height, false)

            val shader = BitmapShader(
                    scaledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT
            )
            maskPaint.shader = shader
        }
    }

    // 根据字体键和缩放状态确定使用的遮罩位图
    private fun resolveFontFlag() {

        // The primary key always uses the alternate bitmap. The secondary key uses it unless
        // DisplayUtils reports a scaled display. Any other key, including a missing attribute,
        // uses the default bitmap.
        useAltBitmap = when (fontKey) {
            resources.getString(StringIds.FONT_KEY_PRIMARY) -> {
                true
            }

            resources.getString(StringIds.FONT_KEY_SECONDARY) -> {
                !DisplayUtils.isScaledDisplay(resources)
            }

            else -> {
                false
            }
        }
    }
    // endregion

    // region 初始化方法
// 初始化组件
    init {
        // This block sits after every property declaration, so the paints and collections are
        // already initialized when it runs. If it were placed above them, initPaints would touch
        // paints that do not exist yet.
        val typedArray =
            context.obtainStyledAttributes(attrs, StyleableIds.RANDOM_SHOW_TEXT)

        fontKey = typedArray.getString(StyleableIds.FONT_KEY)
        typedArray.recycle()

        // resolveFontFlag must run before initPaints, because initPaints decodes the bitmap that
        // useAltBitmap selects.
        resolveFontFlag()
        initPaints()
    }
    // endregion

    // region 视图回调
// 绘制视图
    override fun onDraw(canvas: Canvas) {
        // super.onDraw is not called, so the TextView's normal text never appears; only the mask
        // and the characters from drawChars are drawn.
        clipCanvas(canvas)

        // textShown becomes true when the mask expansion ends, so characters wait until the mask
        // is fully open.
        if (textShown) {
            drawChars(canvas)
        }
    }

    // 布局变化
    override fun onLayout(
            changed: Boolean, left: Int, top: Int, right: Int, bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions depend on the final width and height, so they are recomputed after each
        // layout.
        computePositions();
    }

    // 尺寸变化
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }
    // endregion

    // region 公开动画方法
// 开始播放显示动画
    fun startShowAnimation(): AnimatorSet? {
        // Returns null for empty text, so callers must handle a missing set.
        if (text.isNullOrEmpty()) return null

        // 终止可能存在的旧动画
        if (runningAnimator?.isRunning == true) {
            runningAnimator?.cancel()
        }

        // 准备随机显示动画
        shuffleRandomIndices()

        // 创建文本显示动画
        val duration = text.length * 100
        // Each character gets a 100 ms slot: the hundreds of the value select the character and
        // the remainder sets the highlight alpha. For example, 5 characters animate from 0 to 500
        // over 500 ms. At 237, highlightIndex is 2 and the alpha is 37. At the end, highlightIndex
        // reaches 5, so every character uses textPaint.
        val charShowAnim = ValueAnimator.ofInt(0, duration).apply {
            this.duration = duration.toLong()
            interpolator = LinearInterpolator()

            addUpdateListener {
                val value = it.animatedValue as Int
                highlightIndex = value / 100
                highlightPaint.alpha = value % 100
                invalidate()
            }
        }

        // 创建遮罩扩展动画
        val maskExpandAnim = ValueAnimator.ofInt(0, width).apply {
            this.duration = 317
            startDelay = 100

            addUpdateListener {
                revealWidth = it.animatedValue as Int
                invalidate()
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) {
                    // Forces the full width on end so the clip covers the view even if the last
                    // frame fell short, then enables character drawing.
                    revealWidth = width
                    textShown = true
                    invalidate()
                }
            })
        }

        // 创建遮罩透明度动画
        val maskAlphaAnim = ValueAnimator.ofInt(0, 178).apply {
            this.duration = 317
            interpolator = PathInterpolator(0.17f, 0.17f, 0.1f, 1.0f)

            addUpdateListener {
                val value = it.animatedValue as Int
                maskPaint.alpha = value
                invalidate()
            }
        }

        runningAnimator = AnimatorSet().apply {
            // The mask expansion and the alpha ramp run together, and the character reveal starts
            // only after the expansion ends, about 417 ms after the set starts.
            play(charShowAnim).after(maskExpandAnim)
            play(maskExpandAnim).with(maskAlphaAnim)

            val commonListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // The view becomes visible only when the set starts, and the set is returned
                    // unstarted, so nothing happens until the caller starts it.
                    visibility = VISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) = Unit

                override fun onAnimationEnd(animation: Animator) = Unit

                override fun onAnimationCancel(animation: Animator) = Unit
            }

            addListener(commonListener)
            addListener(commonListener)
        }

        return runningAnimator
    }

    // 开始播放隐藏动画
    fun startHideAnimation(): AnimatorSet? {
        // 终止可能存在的旧动画
        if (runningAnimator?.isRunning == true) {
            runningAnimator?.cancel()
        }

        // 准备隐藏动画参数
        shuffleRandomIndices()

        // Relies on highlightIndex having been left at the text length by a finished show
        // animation, so hiding starts from the last position; 5 characters give startValue 4.
        // shuffleRandomIndices above reshuffles the order, so characters disappear in a new order.
        val startValue = highlightIndex - 1
        val duration = text.length * 100

        // 创建文本隐藏动画
        val charHideAnim = ValueAnimator.ofInt(0, duration).apply {
            this.duration = duration.toLong()

            addUpdateListener {
                val value = it.animatedValue as Int
                // highlightIndex steps down one position per 100 ms. With startValue 4, a value of
                // 250 gives 2, and the final value of 500 gives -1, at which point nothing is
                // drawn.
                highlightIndex = startValue - value / 100
                // Within each slot the alpha runs from 255 down to 156.
                highlightPaint.alpha = 255 - value % 100
                invalidate()
            }
        }

        // 创建遮罩隐藏动画
        val maskHideAnim = ValueAnimator.ofInt(178, 0).apply {
            this.duration = 500
            startDelay = 100
            interpolator = PathInterpolator(0.17f, 0.17f, 0.1f, 1.0f)

            addUpdateListener {
                val value = it.animatedValue as Int
                maskPaint.alpha = value
                invalidate()
            }
        }

        runningAnimator = AnimatorSet().apply {
            play(charHideAnim).with(maskHideAnim)

            val commonListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    // GONE removes the view from layout; a later show animation sets it VISIBLE
                    // again when it starts.
                    visibility = GONE
                }
            }

            addListener(commonListener)
            addListener(commonListener)
        }

        return runningAnimator
    }
    // endregion
}
