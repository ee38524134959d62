/*
 * Draws one map position: the outlines of its city, or its position graph, plus a dot with a
 * rounded name label. On show the label fades in and widens, and on hide it narrows and fades out.
 * setPosition must run first. It stores the Position, turns its 360-unit design coordinates into
 * screen pixels, and builds one AnimationPath per city contour plus the PathGraph. Callers then
 * pass radios, ranks, alpha and color lists to every drawer, call draw and drawContent each frame,
 * and poll the is…Complete methods. Those methods clear the isShowing, isHiding and isUpdating
 * flags once the drawers and the shared animatorSet have settled.
 */
package com.coloros.map.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.text.TextPaint
import android.text.TextUtils
import android.view.animation.PathInterpolator
import androidx.core.graphics.PathParser
import com.coloros.basic.utils.RelaxLogger
import com.coloros.map.MapModule
import com.coloros.map.R
import com.coloros.map.animation.AnimationPath
import com.coloros.map.animation.PathGraph
import com.coloros.map.bean.Position
import com.coloros.map.cityvoice.MapMode
import com.coloros.map.cityvoice.MapMode.CITY_STATE
import com.coloros.map.cityvoice.MapMode.POSITION_STATE
import com.coloros.map.cityvoice.RandomRange
import com.coloros.map.common.utils.ScreenUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AnimationPosition {
    companion object{
        private const val TAG = "AnimationPosition"
    }

    /**
     * Resources read in init come from this application context, so sizes and colors are fixed
     * when the object is built.
     */
    private val context = MapModule.INSTANCE.appContext
    /**
     * Set only by setPosition; getPosition, the title methods and even the debug logs in
     * ellipsizeString read it, so calling them first throws UninitializedPropertyAccessException.
     */
    private lateinit var mPosition: Position
    private val positionDrawer = PathGraph()
    /**
     * parseCityPaths appends one drawer per contour; reset releases them but leaves them in the
     * list.
     */
    private val cityDrawers = ArrayList<AnimationPath>()
    /**
     * Screen pixels, derived in setPosition as positionX * screenWidth / 360; pointY also has the
     * status bar height subtracted.
     */
    private var pointX = 0f//X坐标
    private var pointY = 0f//Y坐标
    /**
     * Its alpha is animated 0..255 by show and 255..0 by hide; drawPointTitle recolors it
     * temporarily and sets it back to mCircleColor.
     */
    private val circlePaint = Paint()//园点画笔
    private val bgPaint = Paint()//底部Title背景画笔
    private val textPaint = Paint()//文字画笔
    /**
     * Replaced with a new set on every show and hide; the completion checks look only at whether
     * the latest set is still running.
     */
    private var animatorSet = AnimatorSet()
    private var mCircleColor = Color.WHITE//系统的标定点圆球颜色
    private var mTextColor = Color.BLACK//系统的标定点文字颜色
    /**
     * Also the gap between the dot center and the nearer edge of the city label in drawTitle and
     * buildRegion.
     */
    private var mCircleRadius = 0f //标定点圆球半径
    private var mTextLeftMargin = 0f//标定点文字距离坐标点左右边际
    private var mTextTopMargin = 0f //标定点文字距离坐标点上下边际
    private var mTitleHeight = 0f
    private var mTitleBackgroundRadius = 0f
    private var innerCircleRadius = 0
    private var outerCircleRadius = 0
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Animated between defaultWidth and the measured text width; only the background rect uses it,
     * while the layer bounds use the full text width, so text outside the background is not drawn.
     */
    private var mTitleBackgroundWidth = 0f
    /**
     * Null until the coroutine started in animateTitleExpand finishes buildRegion; containsPoint
     * answers false meanwhile.
     */
    private var mTitleRegion: Region? = null
    /**
     * Set by hide and cleared by isHideComplete once everything has finished; isShowing and
     * isUpdating work the same way for show and updateRankState.
     */
    private var isHiding = false
    private var isShowing = false
    private var isUpdating = false

    /**
     * Ellipsized copies set by updateRadio; while null, drawTitle draws nothing and drawPointTitle
     * draws only the dot.
     */
    private var mCityName: String? = null
    private var mFansName: String? = null

    init {
        // The dot starts in the title background color; setColors later gives the dot and
        // background one shared color.
        circlePaint.color = context.getColor(R.color.default_position_title_Bg_Color)
        circlePaint.style = Paint.Style.FILL// 设置画笔的样式为实心
        mCircleRadius = context.resources.getDimensionPixelSize(R.dimen.position_title_circle_radius).toFloat()
        circlePaint.isAntiAlias = true
        circlePaint.strokeWidth = mCircleRadius

        bgPaint.color = context.getColor(R.color.default_position_title_Bg_Color)
        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true

        textPaint.color = context.getColor(R.color.default_position_title_text_Color)
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        textPaint.textSize = context.resources.getDimension(R.dimen.position_title_font_size)

        mTextLeftMargin = context.resources.getDimension(R.dimen.position_title_text_left_margin)
        mTextTopMargin = context.resources.getDimension(R.dimen.position_title_text_top_margin)
        mTitleHeight = context.resources.getDimension(R.dimen.position_title_height)
        mTitleBackgroundRadius = context.resources.getDimension(R.dimen.position_title_background_radius)

        // Pixel radii of the two rings drawn for the start point of the position graph in
        // drawPointTitle.
        innerCircleRadius = context.resources.getDimensionPixelOffset(R.dimen.position_start_point_inner_circle_radius)
        outerCircleRadius = context.resources.getDimensionPixelOffset(R.dimen.position_start_point_outer_circle_radius)
        // The width is the scale base: a design width of 360 units maps to screenWidth pixels
        // everywhere in this class.
        screenWidth = ScreenUtils.getScreenWidth(context)
        screenHeight = ScreenUtils.getScreenHeight(context)
    }

    /**
     * type: 1 为城市标题, 2 为粉丝点标题
     */
    private fun ellipsizeString(name:String?, pointX : Float?, pointY : Float?, showDirection: Int, type: Int):String? {

        if (name == null) {
            RelaxLogger.debug(TAG, "position ${mPosition.id} getEllipsizeString name == null")
            return null
        }

        // -1 marks "no label direction", so the name is returned unshortened.
        if (showDirection == -1) {
            RelaxLogger.debug(TAG, "position ${mPosition.id} getEllipsizeString showDirection == -1")
            return name
        }

        if (pointX == null || pointY == null) {
            RelaxLogger.debug(TAG, "position ${mPosition.id} getEllipsizeString pointX == null || pointY == null")
            return name
        }

        var maxWidth = 0f
        // Full label width: the text plus a left and a right margin.
        val textWidth = mTextLeftMargin * 2 + textPaint.measureText(name)

        var radius = 0f
        // Type 2 points come from the position graph in design units, so x is scaled by
        // screenWidth / 360 and the outer ring radius is used; type 1 x is already in pixels and
        // uses the dot radius.
        if (type == 2) {
            radius = outerCircleRadius.toFloat()
        } else {
            radius = mCircleRadius
        }

        // Directions 0 and 1 put the label to the right of the point, so it is checked against the
        // right screen edge; 2 and 3 put it to the left, checked against 0. Example, type 2,
        // screenWidth 1080, x 300 → 900 px, radius 10, margin 8, text 200: 900 + 10 + 216 = 1126 >
        // 1080, so the text is cut to maxWidth 1080 − 900 − 10 − 16 = 154.
        val needEllipsize: Boolean = when (showDirection) {
            0, 1 -> { //左上，右下
                if (type == 2) {
                    maxWidth = screenWidth - pointX * (screenWidth / 360f) - radius - 2 * mTextLeftMargin
                    pointX * (screenWidth / 360f) + radius + textWidth > screenWidth
                } else {
                    maxWidth = screenWidth - pointX - radius - 2 * mTextLeftMargin
                    pointX + radius + textWidth > screenWidth
                }

            }
            else -> { //左下，右上
                if (type == 2) {
                    maxWidth = pointX * (screenWidth / 360f) - radius - 2 * mTextLeftMargin
                    pointX * (screenWidth / 360f) - radius - textWidth < 0
                } else {
                    maxWidth = pointX - radius - 2 * mTextLeftMargin
                    pointX - radius - textWidth < 0
                }
            }

        }

        return if (needEllipsize) {
            //ellipsize to maxWidth
            val ellipsizedText: CharSequence = TextUtils.ellipsize(name, TextPaint(textPaint), maxWidth, TextUtils.TruncateAt.END)
            ellipsizedText.toString()
        } else {
            name
        }
    }

    private fun buildRegion(titleWidth: Float) {
        // animateTitleExpand clears the region before each build, so a new title width or position
        // replaces the old region.
        if (mTitleRegion == null) {
            val path = Path()
            // Same geometry as the background in drawTitle, but with the full titleWidth.
            // Directions 0 and 2 hang the label down from pointY − radius; 1 and 3 raise it up to
            // pointY + radius. This always uses the city point and mPosition.showDirection, in
            // either state.
            val titleRect: RectF = when (mPosition.showDirection) {
                0 -> {//左上
                    //第一个参数是水平的边际值，第二个是垂直边距值
                    path.addRoundRect(RectF(pointX + mCircleRadius, pointY - mCircleRadius, pointX + titleWidth + mCircleRadius, pointY - mCircleRadius + mTitleHeight), mTitleBackgroundRadius, mTitleBackgroundRadius, Path.Direction.CW)
                    RectF(pointX + mCircleRadius, pointY - mCircleRadius, pointX + titleWidth + mCircleRadius, pointY - mCircleRadius + mTitleHeight)
                }
                1 -> {//右下
                    path.addRoundRect(RectF(pointX + mCircleRadius, pointY + mCircleRadius - mTitleHeight, pointX + titleWidth + mCircleRadius,pointY + mCircleRadius), mTitleBackgroundRadius, mTitleBackgroundRadius, Path.Direction.CW)
                    RectF(pointX + mCircleRadius, pointY + mCircleRadius - mTitleHeight, pointX + titleWidth + mCircleRadius,pointY + mCircleRadius)
                }
                2 -> {//左下
                    path.addRoundRect(RectF(pointX - titleWidth - mCircleRadius, pointY - mCircleRadius, pointX - mCircleRadius, pointY - mCircleRadius + mTitleHeight), mTitleBackgroundRadius, mTitleBackgroundRadius, Path.Direction.CW)
                    RectF(pointX - titleWidth - mCircleRadius, pointY - mCircleRadius, pointX - mCircleRadius, pointY - mCircleRadius + mTitleHeight)
                }
                3 -> {//右上
                    path.addRoundRect(RectF(pointX - titleWidth - mCircleRadius, pointY - mTitleHeight + mCircleRadius, pointX - mCircleRadius, pointY + mCircleRadius), mTitleBackgroundRadius, mTitleBackgroundRadius, Path.Direction.CW)
                    RectF(pointX - titleWidth - mCircleRadius, pointY - mTitleHeight + mCircleRadius, pointX - mCircleRadius, pointY + mCircleRadius)
                }
                else -> {
                    // Also reached for showDirection −1; animateTitleExpand catches this and
                    // leaves mTitleRegion null.
                    throw IllegalStateException("mPosition.showDirection error!! Not in 0..3")
                }
            }

            // roundOut grows the float rect to the smallest enclosing integer Rect. setPath then
            // keeps only the rounded path inside that clip, so the cut corners do not count as
            // hits.
            val regionRect = Rect()
            titleRect.roundOut(regionRect)
            val clip = Region(regionRect)
            val titleRegion = Region()
            titleRegion.setPath(path, clip)
            mTitleRegion = titleRegion
        }
    }

    private fun drawTitle(canvas: Canvas, name: String?, pointX : Float, pointY : Float, showDirection: Int) {
        if (name == null) {
            RelaxLogger.debug(TAG, "draw ${mPosition.id} position title name == null")
            return
        }

        // getFontMetrics returns a new object, so changing bottom below does not touch textPaint.
        val fontMetrics = textPaint.fontMetrics
        // 计算文字高度
        val fontHeight = Math.abs(fontMetrics.top)
        // The gap between top and ascent is added under descent so the text gets the same padding
        // above and below. Example: top −40, ascent −36, descent 10 gives fontHeight 40, offset 4,
        // bottom 14.
        val fontOffset = Math.abs(fontHeight - Math.abs(fontMetrics.ascent))
        fontMetrics.bottom = fontMetrics.descent + fontOffset

        // Spare vertical space in the label, split in half to center the text. With mTitleHeight
        // 60 and the numbers above: 60 − 54 = 6, lineHeight 3, so a downward label puts its
        // baseline 43 below its top.
        val textHeight = mTitleHeight - (fontHeight + fontMetrics.bottom)
        val lineHeight = textHeight / 2

        val textWidth = mTextLeftMargin * 2 + textPaint.measureText(name)

        // Stays 0 when the direction is not 0..3; that branch returns before any layer is saved,
        // so no restore is needed.
        var layer = 0
        when(showDirection) {
            // Each branch draws the dot, opens an offscreen layer as wide as the whole text, fills
            // the animated-width background, then draws text with SRC_ATOP. The text shows only
            // over background pixels, so it appears as the background widens.
            0 ->{ //左上
                //画点
                canvas.drawCircle(pointX, pointY, mCircleRadius, circlePaint)
                //右下
                layer = canvas.saveLayer(pointX + mCircleRadius, pointY-mCircleRadius, pointX + mCircleRadius + textWidth, pointY-mCircleRadius+mTitleHeight, textPaint)
                val rect = RectF(pointX + mCircleRadius, pointY-mCircleRadius, pointX + mCircleRadius + mTitleBackgroundWidth, pointY-mCircleRadius+mTitleHeight)
                //画背景
                canvas.drawRoundRect(rect, mTitleBackgroundRadius, mTitleBackgroundRadius, bgPaint)
                textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                // Baseline for a downward label: label top + fontHeight + lineHeight.
                canvas.drawText(name, pointX + mTextLeftMargin + mCircleRadius, pointY-mCircleRadius + fontHeight + lineHeight, textPaint)
                textPaint.xfermode = null
            }
            1 ->{ //右下
                canvas.drawCircle(pointX, pointY, mCircleRadius, circlePaint)
                layer = canvas.saveLayer(pointX+mCircleRadius, pointY+mCircleRadius-mTitleHeight, pointX + textWidth + mCircleRadius, pointY+mCircleRadius, textPaint)
                val rect = RectF(pointX + mCircleRadius, pointY+mCircleRadius-mTitleHeight, pointX + mTitleBackgroundWidth + mCircleRadius, pointY+mCircleRadius)
                //画背景
                canvas.drawRoundRect(rect, mTitleBackgroundRadius, mTitleBackgroundRadius, bgPaint)
                textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                // Baseline for an upward label: label bottom − adjusted bottom − lineHeight.
                canvas.drawText(name, pointX + mTextLeftMargin + mCircleRadius, pointY+mCircleRadius-fontMetrics.bottom-lineHeight, textPaint)
                textPaint.xfermode = null
            }
            2 ->{ //左下
                canvas.drawCircle(pointX, pointY, mCircleRadius, circlePaint)
                layer = canvas.saveLayer(pointX-textWidth-mCircleRadius, pointY-mCircleRadius, this.pointX - mCircleRadius, pointY - mCircleRadius + mTitleHeight, textPaint)
                val rect = RectF(pointX - mTitleBackgroundWidth - mCircleRadius, pointY - mCircleRadius, pointX - mCircleRadius, pointY - mCircleRadius + mTitleHeight)
                //画背景
                canvas.drawRoundRect(rect, mTitleBackgroundRadius, mTitleBackgroundRadius, bgPaint)
                textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                // Left-side labels start the text one margin in from the left edge of the full
                // text width, so a narrower background shows its right-hand part first.
                canvas.drawText(name, pointX-textWidth-mCircleRadius + mTextLeftMargin, pointY - mCircleRadius + fontHeight + lineHeight, textPaint)
                textPaint.xfermode = null
            }
            3 ->{ //右上
                canvas.drawCircle(pointX, pointY, mCircleRadius, circlePaint)
                layer = canvas.saveLayer(pointX-textWidth-mCircleRadius, pointY+mCircleRadius-mTitleHeight, pointX-mCircleRadius, pointY+mCircleRadius, textPaint)
                val rect = RectF(pointX - mTitleBackgroundWidth - mCircleRadius, pointY - mTitleHeight + mCircleRadius, pointX - mCircleRadius, pointY + mCircleRadius)
                //画背景
                canvas.drawRoundRect(rect, mTitleBackgroundRadius, mTitleBackgroundRadius, bgPaint)
                textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                // Like the other branches, this one clears the xfermode afterwards, so textPaint
                // does not keep SRC_ATOP after this direction is drawn.
                canvas.drawText(name, pointX-textWidth-mCircleRadius + mTextLeftMargin, pointY+mCircleRadius-fontMetrics.bottom-lineHeight, textPaint)
                textPaint.xfermode = null
            }
            else -> return
        }
        // Composites the layer, together with the masked text, back onto the canvas.
        canvas.restoreToCount(layer)
    }

    private fun drawPointTitle(canvas: Canvas, name: String?, pointX: Float?, pointY: Float?, showDirection: Int) {
        if (pointX == null || pointY == null) {
            RelaxLogger.debug(TAG, "pointX or pointY is null")
            return
        }

        // The start point is in design units; it is scaled and shifted by the status bar height
        // just as setPosition does for the city point.
        val fansPointX = pointX * (screenWidth / 360f)
        val fansPointY = pointY * (screenWidth / 360f) - ScreenUtils.getStatusBarHeight()

        val fansInnerRadius = innerCircleRadius.toFloat()
        val fansOuterRadius = outerCircleRadius.toFloat()

        // Outer ring uses the graph's first color, or black if there is none. setColor also
        // replaces alpha, so the animated alpha is saved and put back after each color change.
        val colorNormal = positionDrawer.getFirstColor()
        val alphaValue = circlePaint.getAlpha()
        circlePaint.setColor(if (colorNormal != null) colorNormal else Color.BLACK)
        circlePaint.setAlpha(alphaValue)
        canvas.drawCircle(fansPointX, fansPointY, fansOuterRadius, circlePaint)
        circlePaint.setColor(Color.WHITE)
        circlePaint.setAlpha(alphaValue)
        canvas.drawCircle(fansPointX, fansPointY, fansInnerRadius, circlePaint)
        // Puts the configured dot color back so that drawTitle's dot is not left white.
        circlePaint.setColor(mCircleColor)
        circlePaint.setAlpha(alphaValue)

        // The rings are drawn even when there is no name or no label direction.
        if (name == null) {
            return
        }

        if (showDirection == -1) {
            return
        }

        val fontMetrics = textPaint.fontMetrics

        // 计算文字高度
        val fontHeight = Math.abs(fontMetrics.top)
        val fontOffset = Math.abs(fontHeight - Math.abs(fontMetrics.ascent))
        fontMetrics.bottom = fontMetrics.descent + fontOffset

        val textHeight = mTitleHeight - (fontHeight + fontMetrics.bottom)
        val lineHeight = textHeight / 2

        val textWidth = mTextLeftMargin * 2 + textPaint.measureText(name)

        var layer = 0
        when(showDirection) {
            0 ->{ //左上
                //右下
                layer = canvas.saveLayer(fansPointX + fansOuterRadius, fansPointY, fansPointX + fansOuterRadius + textWidth, fansPointY+mTitleHeight, textPaint)
                val rect = RectF(fansPointX + fansOuterRadius, fansPointY, fansPointX + fansOuterRadius + mTitleBackgroundWidth, fansPointY+mTitleHeight)
                //画背景
                canvas.drawRoundRect(rect, mTitleBackgroundRadius, mTitleBackgroundRadius, bgPaint)
                textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                canvas.drawText(name, fansPointX + fansOuterRadius + mTextLeftMargin, fansPointY + fontHeight + lineHeight, textPaint)
                textPaint.xfermode = null
            }
            1 ->{ //右下
                layer = canvas.saveLayer(fansPointX+fansOuterRadius, fansPointY-mTitleHeight, fansPointX + fansOuterRadius + textWidth, fansPointY, textPaint)
                val rect = RectF(fansPointX + fansOuterRadius, fansPointY-mTitleHeight, fansPointX + fansOuterRadius + mTitleBackgroundWidth, fansPointY)
                //画背景
                canvas.drawRoundRect(rect, mTitleBackgroundRadius, mTitleBackgroundRadius, bgPaint)
                textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                canvas.drawText(name, fansPointX + fansOuterRadius + mTextLeftMargin, fansPointY-fontMetrics.bottom-lineHeight, textPaint)
                textPaint.xfermode = null
            }
            2 ->{ //左下
                layer = canvas.saveLayer(fansPointX-textWidth-fansOuterRadius, fansPointY, fansPointX - fansOuterRadius, fansPointY + mTitleHeight, textPaint)
                val rect = RectF(fansPointX - mTitleBackgroundWidth - fansOuterRadius, fansPointY, fansPointX - fansOuterRadius, fansPointY + mTitleHeight)
                //画背景
                canvas.drawRoundRect(rect, mTitleBackgroundRadius, mTitleBackgroundRadius, bgPaint)
                textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                canvas.drawText(name, fansPointX-textWidth-fansOuterRadius + mTextLeftMargin, fansPointY + fontHeight + lineHeight, textPaint)
                textPaint.xfermode = null
            }
            3 ->{ //右上
                layer = canvas.saveLayer(fansPointX-textWidth-fansOuterRadius, fansPointY-mTitleHeight, fansPointX-fansOuterRadius, fansPointY, textPaint)
                val rect = RectF(fansPointX - mTitleBackgroundWidth - fansOuterRadius, fansPointY - mTitleHeight, fansPointX - fansOuterRadius, fansPointY)
                //画背景
                canvas.drawRoundRect(rect, mTitleBackgroundRadius, mTitleBackgroundRadius, bgPaint)
                textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
                canvas.drawText(name, fansPointX-textWidth-fansOuterRadius + mTextLeftMargin, fansPointY-fontMetrics.bottom-lineHeight, textPaint)
                textPaint.xfermode = null
            }
            else -> return
        }
        canvas.restoreToCount(layer)
    }

    /**
     * Runs under the canvas scale applied in draw, so the drawers paint in design units; states
     * other than city and position draw nothing.
     */
    private fun drawStateLayer(state: MapMode, canvas: Canvas) {
        when (state) {
            CITY_STATE -> {
                for (drawer in cityDrawers) {
                    drawer.draw(canvas)
                }
            }
            POSITION_STATE -> {
                positionDrawer.draw(canvas)
            }
            else -> {
            }
        }
    }

    private fun parseCityPaths(pathData: String?) {
        // Null or empty data adds no drawers, so city state then draws no outline.
        if (pathData == null || pathData.isEmpty()) return
        // PathParser reads SVG path data. PathMeasure starts on the first contour, so that one is
        // copied before the loop, and nextContour moves to each later one.
        val source = PathParser.createPathFromPathData(pathData)
        val pathMeasure = PathMeasure()
        pathMeasure.setPath(source, false)

        var length = pathMeasure.length
        var path = Path()
        // getSegment over 0..length with startWithMoveTo true copies one whole contour into its
        // own Path, giving each AnimationPath a single closed-off shape.
        pathMeasure.getSegment(0f, length, path, true)
        var drawer = AnimationPath()
        drawer.setPath(path)
        cityDrawers.add(drawer)

        while (pathMeasure.nextContour()) {
            length = pathMeasure.length
            path = Path()
            pathMeasure.getSegment(0f, length, path, true)
            drawer = AnimationPath()
            drawer.setPath(path)
            cityDrawers.add(drawer)
        }
    }

    private fun loadPaths() {
        parseCityPaths(mPosition.cityPaths)
        positionDrawer.setPathData(mPosition.positionPaths, mPosition.name)
    }

    private fun animateTitleExpand(state: MapMode) {
        // The dot fade lasts 300 ms on the same easing curve as every other title animator here.
        val fadeInAlpha = ObjectAnimator.ofInt(circlePaint, "alpha", 0, 255)
        fadeInAlpha.duration = 300
        fadeInAlpha.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)

        //位置状态下没有粉丝标题时，只做圆点淡入
        if (state == POSITION_STATE && (mPosition.fansIds == null || mPosition.fansIdDirection == -1)) {
            val titleAnimator: Animator = fadeInAlpha
            animatorSet = AnimatorSet()
            animatorSet.playTogether(titleAnimator)
            animatorSet.start()
        } else {
            // The width starts from the background-radius size and grows to the width of the
            // (already ellipsized) name plus margins.
            val defaultWidth = context.resources.getDimensionPixelSize(R.dimen.position_title_background_radius).toFloat()
            val left_right_margin = 2 * mTextLeftMargin
            var name: String? = null
            if (state == POSITION_STATE) {
                name = mFansName
            } else {
                name = mCityName
            }

            //需要预留出左右边界 mTextLeftMargin
            val targetWidth = left_right_margin + textPaint.measureText(name)

            //创建局部region
            mTitleRegion = null
            // The region is built on a GlobalScope coroutine, while the animators start at once on
            // the calling thread; taps miss until it is done.
            GlobalScope.launch {
                try {
                    buildRegion(targetWidth)
                } catch (e: IllegalStateException) {
                    RelaxLogger.debug(TAG, "position ${mPosition.id} buildRegion ${e.message}")
                }
            }

            val bgAlpha = ObjectAnimator.ofInt(bgPaint, "alpha", 0, 255)
            bgAlpha.duration = 300
            bgAlpha.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)

            // ObjectAnimator cannot reach the private setMTitleBackgroundWidth by reflection, so an
            // update listener applies each animated width through that setter.
            val growAnimation = ObjectAnimator.ofFloat(this, "mTitleBackgroundWidth", defaultWidth, targetWidth).setDuration(300)
            growAnimation.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)
            growAnimation.addUpdateListener { setMTitleBackgroundWidth(it.animatedValue as Float) }
            animatorSet = AnimatorSet()
            // All three play together, and isShowComplete waits for this set to stop.
            animatorSet.play(bgAlpha).with(growAnimation).with(fadeInAlpha)
            animatorSet.start()
        }
    }

    /**
     * Reverses animateTitleExpand. mTitleRegion is left as it was, so containsPoint keeps
     * answering from the last built region.
     */
    private fun animateTitleCollapse(state: MapMode) {
        val fadeOutAlpha = ObjectAnimator.ofInt(circlePaint, "alpha", 255, 0)
        fadeOutAlpha.duration = 300
        fadeOutAlpha.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)
        if (state == POSITION_STATE && (mPosition.fansIds == null || mPosition.fansIdDirection == -1)) {
            animatorSet = AnimatorSet()
            animatorSet.play(fadeOutAlpha)
            animatorSet.start()
        } else {
            val defaultWidth = context.resources.getDimensionPixelSize(R.dimen.position_title_background_radius).toFloat()
            val left_right_margin = 2 * mTextLeftMargin
            var name: String? = null
            if (state == POSITION_STATE) {
                name = mFansName
            } else {
                name = mCityName
            }
            //需要预留出左右边界 mTextLeftMargin
            val targetWidth = left_right_margin + textPaint.measureText(name)
            val growAnimation = ObjectAnimator.ofFloat(this, "mTitleBackgroundWidth", targetWidth, defaultWidth).setDuration(300)
            growAnimation.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)
            growAnimation.addUpdateListener { setMTitleBackgroundWidth(it.animatedValue as Float) }

            val valueAnimator = ObjectAnimator.ofInt(bgPaint, "alpha", 255, 0)
            valueAnimator.duration = 300
            valueAnimator.interpolator = PathInterpolator(0.3f, 0f, 0.3f, 1f)

            animatorSet = AnimatorSet()
            animatorSet.play(valueAnimator).with(growAnimation).with(fadeOutAlpha)
            animatorSet.start()
        }
    }

    /**
     * Throws if setPosition has not run yet.
     */
    fun getPosition(): Position {
        return mPosition
    }

    /**
     * The dot and the label background share circleColor; this replaces the resource colors set in
     * init.
     */
    fun setColors(circleColor : Int, textColor: Int) {
        mCircleColor = circleColor
        mTextColor = textColor

        circlePaint.color = mCircleColor
        bgPaint.color = mCircleColor
        textPaint.color = mTextColor
    }

    /**
     * Called from the width animators' update listeners, since ObjectAnimator's reflective lookup
     * of "mTitleBackgroundWidth" does not reach private setters.
     */
    @Suppress("UNUSED")
    private fun setMTitleBackgroundWidth(value: Float) {
        mTitleBackgroundWidth = value
    }

    @Suppress("UNUSED")
    private fun setMTitleBackgroundRadius(value: Float) {
        mTitleBackgroundRadius = value
    }

    /**
     * Pushes radios to every drawer, then ellipsizes both names again. The city name uses the
     * pixel point, and the fans name uses the graph's start point in design units (type 2). Titles
     * stay blank until this has run once.
     */
    fun updateRadio(cityTime: Int, positionCurr: Int, radioList: FloatArray, radioMaxList : FloatArray) {
        for (drawer in cityDrawers) {
            drawer.configure(cityTime, radioList)
        }
        positionDrawer.configure(positionCurr, radioList, radioMaxList)

        //ellipsize星级标签
        mCityName = ellipsizeString(mPosition.name, pointX, pointY, mPosition.showDirection, 1)

        val startPoint = positionDrawer.getStartPoint()
        mFansName = ellipsizeString(mPosition.fansIds, startPoint?.x, startPoint?.y, mPosition.fansIdDirection, 2)
    }

    fun updateRank(rank: Int, rankList: FloatArray) {
        for (drawer in cityDrawers) {
            drawer.updateFactors(rank, rankList)
        }
        positionDrawer.applyFactors(rank, rankList)
    }

    fun draw(canvas: Canvas, state: MapMode) {
        // Example: screenWidth 1080 gives scale 3.0, so design paths fill the width; multiplying
        // by 1/3 afterwards leaves the canvas at its starting scale for drawContent's pixel
        // coordinates.
        val scale = screenWidth / 360f
        canvas.scale(scale, scale, 0f, 0f)
        drawStateLayer(state, canvas)
        canvas.scale(1 / scale, 1 / scale, 0f, 0f)
    }

    fun setPosition(position: Position) {
        mPosition = position
        // Example: positionX 120 on a 1080-pixel screen gives pointX 360.
        pointX = mPosition.positionX * (screenWidth / 360f)
        pointY = mPosition.positionY * (screenWidth / 360f) - ScreenUtils.getStatusBarHeight()
        loadPaths()
    }

    /**
     * 刷新状态，复用已有的绘制对象
     */
    fun updateRankState(state: MapMode, rank: Int, rankList: FloatArray, id: String) {
        isUpdating = true
        for (drawer in cityDrawers) {
            drawer.updateState(state, rank, rankList)
        }

        val isCurrentPosition = mPosition.id == id
        positionDrawer.changeState(state, rank, rankList, isCurrentPosition)
    }

    /**
     * 停止地图的时候调用，释放绘制对象
     */
    fun reset() {
        positionDrawer.clear()
        for (drawer in cityDrawers) {
            drawer.release()
        }
    }

    /**
     * Coordinates here are in pixels, so this must be called outside draw's scaling.
     */
    fun drawContent(canvas: Canvas, state: MapMode) {
        if (state == CITY_STATE) {
            drawTitle(canvas, mCityName, pointX, pointY, mPosition.showDirection)
        } else {
            val startPoint = positionDrawer.getStartPoint()
            drawPointTitle(canvas, mFansName, startPoint?.x, startPoint?.y, mPosition.fansIdDirection)
        }
    }

    /**
     * 粉丝热力点
     * 增加一个字符串的动画出现效果
     *
     * 城市形状
     * 渐隐显示
     */
    fun show(state: MapMode) {
        isShowing = true
        if (state == CITY_STATE) {
            for (drawer in cityDrawers) {
                drawer.start2()
            }
        }

        if (state == POSITION_STATE) {
            //首次进入只需要淡出进入
            positionDrawer.start()
        }
        //title需要放在绘制emoji之后
        animateTitleExpand(state)
    }

    /**
     * Returns true at once when no show is pending. Otherwise city state waits for every contour
     * drawer and position state for the graph; both also wait for animatorSet, and only a true
     * result clears isShowing.
     */
    fun isShowComplete(state: MapMode): Boolean {
        if (!isShowing) {
            return true
        }
        var completed = true
        if (state == CITY_STATE) {
            for (drawer in cityDrawers) {
                // Stops at the first drawer that is still running.
                completed = if(completed && drawer.isComplete()) true else false
                if (!completed) {
                    break
                }
            }
        }
        if (state == POSITION_STATE) {
            if (!positionDrawer.isComplete()) {
                return false
            }
        }
        completed = if(completed && !animatorSet.isRunning) true else false
        if (completed) {
            isShowing = false
            return true
        }
        return false
    }

    /**
     * City state pauses the contour drawers; every other state fades out the graph.
     */
    fun hide(state: MapMode) {
        isHiding = true
        if (state == CITY_STATE) {
            for (drawer in cityDrawers) {
                drawer.pause()
            }
        } else {
            positionDrawer.fadeOut()
        }
        animateTitleCollapse(state)
    }

    /**
     * Like isShowComplete, but it uses isAllFinished and isFadedOut, and it checks every contour
     * drawer without stopping early.
     */
    fun isHideComplete(state: MapMode):Boolean {
        if (!isHiding) {
            return true
        }
        var completed = true
        if (state == CITY_STATE) {
            for (drawer in cityDrawers) {
                completed = if(completed && drawer.isAllFinished()) true else false
            }
        }
        if (state == POSITION_STATE) {
            if (!positionDrawer.isFadedOut()) {
                return false
            }
        }
        completed = if(completed && !animatorSet.isRunning)true else false
        if (completed) {
            isHiding = false
            return true
        }
        return false
    }

    /**
     * Every city drawer and the graph get the same list.
     */
    fun updateAlpha(alphaList: ArrayList<RandomRange>) {
        for (drawer in cityDrawers) {
            drawer.setAlphaList(alphaList)
        }
        positionDrawer.setAlphaList(alphaList)
    }

    fun updateColors(colorList: List<Int>) {
        for (drawer in cityDrawers) {
            drawer.setColorList(colorList)
        }
        positionDrawer.setColorList(colorList)
    }

    /**
     * Expects screen pixel coordinates; false while no region has been built.
     */
    fun containsPoint(point:Point): Boolean {
        return (mTitleRegion?.contains(point.x, point.y) ?: false)
    }


    /**
     * City state waits until every contour's color animation is idle and position state until the
     * graph is idle; any other state returns true without clearing isUpdating.
     */
    fun isUpdateComplete(state: MapMode): Boolean {
        if (!isUpdating) {
            return true
        }
        if (state == CITY_STATE) {
            var complete = true
            for (drawer in cityDrawers) {
                complete = if (complete && drawer.isColorAnimationIdle()) true else false
            }

            if (complete) {
                isUpdating = false
            }

            return complete
        }

        if (state == POSITION_STATE) {
            if (positionDrawer.isIdle()) {
                isUpdating = false
                return true
            }
            return false
        }
        return true
    }
}
