/*
 * Overlay layout that inflates its own views, runs staged text, rotation and intro animations,
 * shows a blurred screenshot behind a fading mask, and places tag views at screen points supplied
 * by the caller. The blur backend must be chosen with initBlurUtil before captureScreenshot or
 * clearBlur. captureScreenshot then copies the surface, and the main-thread callback stores and
 * blurs the bitmap, sets the background and fades the mask in. fadeInMask and fadeOutMask share
 * tagsEnabled and stateMap with updateStoneTag, so tags hidden under the mask come back when it
 * fades out. Heading input arrives through setDegree and updateLatitude, and events go back to the
 * caller through the FgLayoutListener.
 */
package com.coloros.spacevoice.customview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.Region
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.PixelCopy
import android.view.SurfaceView
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.spacevoice.R
import com.coloros.anim.EffectiveAnimationView
import com.sdk.graphicsprocessing.utils.BlurUtil

import z2.ScreenUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import listener.FgLayoutListener
import q4.GeoPoint
import q4.StoneTagView

import t4.RenderBitmapHelper

import z2.DisplayUtils
import z2.LogUtils
import z2.ViewUtils

import java.util.HashMap

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class ScenesFgLayout : RelativeLayout {

    companion object {
        private const val TAG = "ScenesFgLayout"
        /**
         * Wrap size for the arrow progress: a heading change of 90 degrees is one full pass of the
         * arrow animation, and the count then starts again from zero.
         */
        private const val DEGREE_MAX_VALUE = 90
        /**
         * Modulus applied to the heading in updateLatitude before it is passed to cos and sin.
         */
        private const val TWELVE_HOUR_DEGREE_VALUE = 180
        private const val BLUR_SCALE_XY = 1f
        private const val BLUR_MASK_MATRIX_VALUE = 0.01f
        private const val ALPHA_050 = 0.5f
        private const val ALPHA_080 = 0.8f
        private const val ALPHA_090 = 0.9f
        private const val UPDATE_DURATION = 333L
        private const val ROTATE_DURATION = 4320L
        private const val TRANSLATION_DURATION = 850L
        private const val TRANSLATION_DELAY = 317
        private const val LATITUTE_DELAY = 217
        private const val LANGTITUDE_DELAY = 117
        /**
         * Multiplied by the mask alpha to get the blur radius on API 29 and above, so 0.8 gives a
         * radius of 2.4.
         */
        private const val RADIUS_BLUR_COEFFICIENT = 3f
    }

    /**
     * Latest screenshot from captureScreenshot, or null when the copy failed or is still pending.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Result of the last blur. On API 29 and above it is recycled and rebuilt on every
     * updateBackground call; on older devices it is made once and reused.
     */
    private var blurredBitmap: Bitmap? = null
    /**
     * Only initialised by initBlurUtil below API 29; reading it before that call throws.
     */
    private lateinit var renderHelper: RenderBitmapHelper
    /**
     * Only initialised by initBlurUtil on API 29 and above; every use is behind the same version
     * check.
     */
    private lateinit var blurUtil: BlurUtil
    /**
     * Heading from the first setDegree call; arrow progress is measured from it, and it stays null
     * until that first call.
     */
    private var initialDegree: Int? = null
    /**
     * Screen strip in which tags are shown, built once by initScreenRegion in the constructor.
     */
    private lateinit var findingRegion: Region
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * -1 before any setDegree call, so the first heading that differs from -1 always triggers an
     * arrow update.
     */
    private var currentDegree = -1
    /**
     * Point whose distance from the origin sets the size of the coordinates shown by
     * updateLatitude.
     */
    private var location = GeoPoint(22.3667f, 114.8833f)
    private var animator = ValueAnimator()
    /**
     * Maps each tag string to VISIBLE, GONE or INVISIBLE. GONE means the tag left the region;
     * INVISIBLE means the mask hid it.
     */
    private val stateMap = HashMap<String, TagState>()
    private var fgLayoutListener: FgLayoutListener? = null
    /**
     * Cleared while the mask fades in and set again when it fades out. While it is false,
     * updateStoneTag ignores all input.
     */
    private var tagsEnabled = true
    private var useSimpleTags = false

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    /**
     * The layout is inflated first so the findViewById calls below can find their views.
     * initScreenRegion runs here so findingRegion is ready before any updateStoneTag call.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.f_scenes_foreground, this)
        initScreenRegion()
        findViewById<FrameLayout>(R.id.img_back).setOnClickListener(::onImgBackClicked as (View) -> Unit)
        useSimpleTags = DisplayUtils.isSimpleMode(resources)
        findViewById<RandomShowTextView>(R.id.tv_tag_view).setOnClickListener(::onTagViewClicked as (View) -> Unit)
    }

    private fun playIntroAnimation() {
        // The tag text starts its show animation when the intro starts, not when it ends.
        findViewById<EffectiveAnimationView>(R.id.intro_img).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                val tagTextView = findViewById<RandomShowTextView>(R.id.tv_tag_view)
                // Posting defers the show animation until the view's queue runs, after pending
                // layout; startShowAnimation may return null, and then nothing starts.
                tagTextView.post {
                    tagTextView.startShowAnimation()?.start()
                }
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        findViewById<FrameLayout>(R.id.img_back).setVisibility(VISIBLE)
        findViewById<EffectiveAnimationView>(R.id.intro_img).playAnimation()
    }

    /**
     * Chooses the bitmap by API level and quality. For example, on API 29 with alphaVal 0.8 the
     * old blur is recycled and a new one is made with radius 2.4. Below API 29 with isLowQuality,
     * one radius-25 blur is made and then reused. Otherwise the raw screenshot is shown. A null
     * result leaves the current image in place.
     */
    private fun updateBackground(alphaVal: Float, isLowQuality: Boolean) {
        val displayBitmap = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                blurredBitmap?.recycle()
                blurredBitmap = createBlurredBitmap(sourceBitmap, RADIUS_BLUR_COEFFICIENT * alphaVal)
                blurredBitmap
            }
            isLowQuality -> {
                // Older devices blur only once and reuse the result
                if (blurredBitmap == null) {
                    blurredBitmap = createBlurredBitmap(sourceBitmap, 25f)
                }
                blurredBitmap
            }
            else -> sourceBitmap
        } ?: return

        findViewById<ImageView>(R.id.image_background).setImageBitmap(displayBitmap)
    }

    /**
     * Progress is the heading change modulo 90 as a fraction. For example, a start of 10 and a
     * current value of 145 give 135 % 90 = 45, so progress is 0.5.
     */
    private fun updateRotationProgress() {
        val startDeg = initialDegree ?: return
        val progress = abs(currentDegree - startDeg) % DEGREE_MAX_VALUE
        findViewById<EffectiveAnimationView>(R.id.img_location_arrow).setProgress(progress.toFloat() / DEGREE_MAX_VALUE)
    }

    private fun blurBitmap(bitmap: Bitmap?) {
        // Returns early below API 29 and for a null bitmap, so below API 29 blurUtil is never
        // read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || bitmap == null) return

        val options = BitmapFactory.Options().apply { inScaled = false }
        blurUtil.f(0, 0, bitmap.config)
        blurUtil.g(bitmap)
    }

    private fun onImgBackClicked(view: View) {
        fgLayoutListener?.onBackClick()
    }

    private fun onTagViewClicked(view: View) {
        toggleTagText(true)
    }

    // Formats decimal degrees as degrees, minutes and seconds
    private fun formatDegrees(degrees: Double): String {
        val deg = degrees.toInt()
        val min = ((degrees - deg) * 60).toInt()
        val sec = abs((((degrees - deg) * 60) - min) * 60).toInt()
        return "$deg°${abs(min)}'$sec\""
    }

    /**
     * Handler on the main looper. It is given to PixelCopy so that onScreenshotCopied, which
     * touches views, runs on the UI thread.
     */
    class MainThreadHandler : Handler(Looper.getMainLooper())

    /**
     * On success the copied bitmap becomes the source, is blurred and is shown at mask alpha 0.8.
     * On failure the source is cleared. In both cases the mask fades in, so the caller always gets
     * onModelClick.
     */
    private fun onScreenshotCopied(bitmap: Bitmap, result: Int) {
        LogUtils.debug(TAG, "createScreenShot copyResult: $result")
        if (result == PixelCopy.SUCCESS) {
            sourceBitmap = bitmap
            blurBitmap(bitmap)
            updateBackground(ALPHA_080, true)
        } else {
            sourceBitmap = null
        }
        fadeInMask()
    }

    private fun startRotation() {
        // Plays frames 0 to 270 over 4320 ms, about one frame every 16 ms. When it ends, the
        // rotating view is hidden.
        animator = ValueAnimator.ofInt(0, 270).apply {
            duration = ROTATE_DURATION
            addUpdateListener(::onRotationUpdate as (ValueAnimator) -> Unit)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(a: Animator) {}
                override fun onAnimationEnd(a: Animator) { findViewById<EffectiveAnimationView>(R.id.image_background_r).setVisibility(GONE) }
                override fun onAnimationCancel(a: Animator) {}
                override fun onAnimationRepeat(a: Animator) {}
            })
        }
        animator.start()
    }

    private fun onRotationUpdate(animation: ValueAnimator) {
        val progress = animation.animatedValue as Int
        findViewById<EffectiveAnimationView>(R.id.image_background_r).setFrame(progress)
    }

    /**
     * Returns null for a null input. Below API 29 the radius is rounded to whole pixels for
     * renderHelper, so 25f becomes 25 and 2.4f becomes 2.
     */
    private fun createBlurredBitmap(bitmap: Bitmap?, radius: Float): Bitmap? {
        if (bitmap == null) return null
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            blurUtil.c(radius, BLUR_SCALE_XY, -BLUR_MASK_MATRIX_VALUE, BLUR_MASK_MATRIX_VALUE)
        } else {
            renderHelper.blur(radius.roundToInt(), bitmap)
        }
    }

    // Stone tags are only shown inside a centered vertical strip of the screen
    private fun initScreenRegion() {
        screenHeight = ScreenUtils.getScreenHeight(context)
        screenWidth = ScreenUtils.getScreenWidth(context)
        val width = resources.getDimensionPixelOffset(R.dimen.scenes_finding_width)
        // Centres the strip horizontally. For example, a 1080 px screen and a 600 px strip give
        // left 240 and a region from 240 to 840, covering the full screen height.
        val left = (screenWidth - width) / 2
        findingRegion = Region(left, 0, left + width, screenHeight)
    }

    private fun fadeInMask() {
        // Fades the mask from 0 to 0.8 over 333 ms. At the start it shows the background and mask,
        // moves every VISIBLE tag to INVISIBLE and blocks tag updates.
        val animator = ObjectAnimator.ofFloat(findViewById<MaskView>(R.id.mask_view), "alpha", 0f, ALPHA_080).apply {
            duration = UPDATE_DURATION
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<ImageView>(R.id.image_background).setVisibility(VISIBLE)
                    findViewById<MaskView>(R.id.mask_view).setVisibility(VISIBLE)
                    // Replacing the value of an existing key is not a structural change to a
                    // HashMap, so the forEach can rewrite states while it iterates.
                    stateMap.forEach { (tag, state) ->
                        if (state == TagState.VISIBLE) {
                            val view = findViewWithTag<StoneTagView>(tag)
                            view.setVisibility(INVISIBLE)
                            stateMap[tag] = TagState.INVISIBLE
                        }
                    }
                    tagsEnabled = false
                }

                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    fgLayoutListener?.onModelClick()
                }
            })
        }
        animator.start()
    }

    /**
     * Stops the latitude view's timer and the animator field, clears the tag states and recycles
     * both bitmaps. The tag views themselves stay attached as children.
     */
    fun release() {
        findViewById<ScenesLatitudeTagView>(R.id.latitude_tag_view).cancelTimer()
        animator.cancel()
        findViewById<EffectiveAnimationView>(R.id.image_background_r).cancelAnimation()
        stateMap.clear()
        sourceBitmap?.recycle()
        blurredBitmap?.recycle()
    }

    fun playEnterAnimation() {
        // tv_text_1 fades from 0.5 and tv_text_2 from 0.9, matching the alphas that
        // playTextRevealAnimation leaves them at.
        val fadeOut1 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_text_1), "alpha", ALPHA_050, 0f).apply {
            duration = 500L
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        }
        val fadeOut2 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_text_2), "alpha", ALPHA_090, 0f).apply {
            duration = 500L
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        }
        val tvLatitude = findViewById<TextView>(R.id.tv_latitude)
        val fadeInLatitude = ObjectAnimator.ofFloat(tvLatitude, "alpha", 0f, ALPHA_050).apply {
            duration = TRANSLATION_DURATION
            startDelay = LATITUTE_DELAY.toLong()
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            addListener(object : AnimatorListenerAdapter() {
                // The view is made visible only when its delayed animator actually starts, so it
                // stays hidden during the delay.
                override fun onAnimationStart(animation: Animator) {
                    findViewById<TextView>(R.id.tv_latitude).setVisibility(VISIBLE)
                }
            })
        }
        // Both lines slide from this offset back to their layout position while they fade in.
        val offsetY = resources.getDimension(R.dimen.scenes_latitude_offset_value)
        val translateLatY = ObjectAnimator.ofFloat(tvLatitude, "translationY", offsetY, 0f).apply {
            duration = TRANSLATION_DURATION
            startDelay = LATITUTE_DELAY.toLong()
            interpolator = PathInterpolator(0.17f, 0.17f, 0.1f, 1f)
        }
        val tvDegree = findViewById<TextView>(R.id.tv_degree)
        val fadeInDegree = ObjectAnimator.ofFloat(tvDegree, "alpha", 0f, ALPHA_090).apply {
            duration = TRANSLATION_DURATION
            startDelay = TRANSLATION_DELAY.toLong()
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<TextView>(R.id.tv_degree).setVisibility(VISIBLE)
                }
            })
        }
        val translateDegreeY = ObjectAnimator.ofFloat(tvDegree, "translationY", offsetY, 0f).apply {
            duration = TRANSLATION_DURATION
            startDelay = TRANSLATION_DELAY.toLong()
            interpolator = PathInterpolator(0.17f, 0.17f, 0.1f, 1f)
        }

        AnimatorSet().apply {
            playTogether(fadeOut1, fadeOut2, fadeInLatitude, translateLatY, fadeInDegree, translateDegreeY)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    fgLayoutListener?.onInteractionEnabled()
                }
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * Fades tv_text_1 in to 0.5 while it slides up. tv_text_2 follows 117 ms later up to 0.9. When
     * this set ends, the rotation starts, and 2.5 s later playEnterAnimation fades the text out
     * again.
     */
    fun playTextRevealAnimation(withAlpha: Boolean) {
        val fadeOut1 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_text_1), "alpha", 0f, ALPHA_050).apply {
            duration = TRANSLATION_DURATION
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        }
        val offsetY = resources.getDimension(R.dimen.scenes_latitude_offset_value)
        val translateY1 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_text_1), "translationY", offsetY, 0f).apply {
            duration = TRANSLATION_DURATION
            interpolator = PathInterpolator(0.17f, 0.17f, 0.1f, 1f)
        }
        val fadeIn2 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_text_2), "alpha", 0f, ALPHA_090).apply {
            duration = TRANSLATION_DURATION
            startDelay = LANGTITUDE_DELAY.toLong()
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        }
        val translateY2 = ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_text_2), "translationY", offsetY, 0f).apply {
            duration = TRANSLATION_DURATION
            startDelay = LANGTITUDE_DELAY.toLong()
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        }
        AnimatorSet().apply {
            playTogether(fadeOut1, translateY1, fadeIn2, translateY2)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<RelativeLayout>(R.id.circle_rotate).setVisibility(VISIBLE)
                    // Reset to 0 so tv_text_2 does not show at an older alpha during its 117 ms
                    // start delay.
                    findViewById<TextView>(R.id.tv_text_2).alpha = 0f
                    if (withAlpha) {
                        findViewById<EffectiveAnimationView>(R.id.intro_img).playAnimation()
                    }
                }

                override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                    startRotation()
                    // The delayed call switches to Dispatchers.Main because playEnterAnimation
                    // creates and starts animators on views.
                    GlobalScope.launch {
                        delay(2500)
                        withContext(Dispatchers.Main) {
                            playEnterAnimation()
                        }
                    }
                }
            })
            start()
        }
    }

    fun enableImgBack() {
        findViewById<FrameLayout>(R.id.img_back).setAlpha(1f)
        findViewById<FrameLayout>(R.id.img_back).setEnabled(true)
    }

    /**
     * Unlike showAltViews, this also hides the tag text and shows the back button.
     */
    fun showMainViews() {
        findViewById<RandomShowTextView>(R.id.tv_tag_view).setVisibility(GONE)
        findViewById<FrameLayout>(R.id.img_back).setVisibility(VISIBLE)
        findViewById<EffectiveAnimationView>(R.id.img_location_arrow).setVisibility(VISIBLE)
        findViewById<ScenesLatitudeTagView>(R.id.latitude_tag_view).setVisibility(VISIBLE)
    }

    fun showAltViews() {
        findViewById<EffectiveAnimationView>(R.id.img_location_arrow).setVisibility(VISIBLE)
        findViewById<ScenesLatitudeTagView>(R.id.latitude_tag_view).setVisibility(VISIBLE)
    }

    /**
     * The distance of location from the origin is split by the heading into two parts. The heading
     * is taken modulo 180 and converted to radians for cos and sin. For example, a point (3,
     * 4) has distance 5, and a heading of 0 gives 5°0'0" and 0°0'0".
     */
    fun updateLatitude(degree: Int) {
        val distance = sqrt(location.latitude.toDouble().pow(2) + location.longitude.toDouble().pow(2))
        val radian = Math.toRadians((degree % TWELVE_HOUR_DEGREE_VALUE).toDouble())
        val lat = formatDegrees(abs(distance * cos(radian)))
        val lng = formatDegrees(abs(distance * sin(radian)))
        findViewById<ScenesLatitudeTagView>(R.id.latitude_tag_view).setCoordinates(lat, lng)
    }

    /**
     * The first call fixes the baseline. Later calls only update the arrow when the heading
     * changes, so repeated values cost nothing.
     */
    fun setDegree(degree: Int) {
        if (initialDegree == null) {
            initialDegree = degree
        }
        if (currentDegree != degree) {
            currentDegree = degree
            updateRotationProgress()
        }
    }

    @SuppressLint("SetTextI18n")
    fun setDegreeText(deltaDegree: Float) {
        // toInt truncates toward zero, so 12.9 shows as 12° and -3.7 as -3°.
        findViewById<TextView>(R.id.tv_degree).text = "${deltaDegree.toInt()}°"
        findViewById<TextView>(R.id.tv_degree).invalidate()
    }

    /**
     * Returned unstarted; the caller decides when, and with what, to play the back button
     * fade-out.
     */
    fun getImgBackAnim(): ObjectAnimator {
        return ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.img_back), "alpha", 1f, 0f).apply {
            duration = UPDATE_DURATION
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
        }
    }

    fun hideBackground() {
        findViewById<ImageView>(R.id.image_background).setVisibility(GONE)
    }

    /**
     * Does nothing when the container is empty. Otherwise its first child must be a SurfaceView.
     * The result arrives later on the main thread in onScreenshotCopied, and sourceBitmap is
     * cleared until then.
     */
    fun captureScreenshot(surfaceContainer: FrameLayout) {
        if (surfaceContainer.childCount == 0) return

        sourceBitmap = null
        val surface = surfaceContainer.getChildAt(0)
        val loc = IntArray(2)
        surface.getLocationInWindow(loc)
        val surfaceView = surface as SurfaceView

        // The destination is sized to the surface so the copy fills it one to one.
        val bitmap = Bitmap.createBitmap(surfaceView.width, surfaceView.height, Bitmap.Config.ARGB_8888, true)
        PixelCopy.request(
            surfaceView,
            Rect(0, 0, surfaceView.width, surfaceView.height),
            bitmap,
            { result -> onScreenshotCopied(bitmap, result) },
            MainThreadHandler()
        )
    }

    /**
     * Releases whichever blur backend initBlurUtil created, using the same version split.
     */
    fun clearBlur() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            blurUtil.b()
        } else {
            renderHelper.release()
        }
    }

    /**
     * Ignored while the mask is up. Inside findingRegion, a missing tag view is created and marked
     * VISIBLE, and a GONE one is shown again. Outside the region, a VISIBLE tag is hidden and
     * marked GONE. In every case where the view exists, it is moved so its centre sits on (x, y).
     * Outside the region with no view, nothing happens.
     */
    fun updateStoneTag(text: String?, tag: String, x: Float, y: Float) {
        if (!tagsEnabled) return

        val stoneTag = findViewWithTag<StoneTagView>(tag)
        // Half sizes are used so the tag is centred on the point rather than placed by its
        // top-left corner.
        val tagW = resources.getDimensionPixelOffset(R.dimen.scenes_stone_tag_width) / 2
        val tagH = resources.getDimensionPixelOffset(R.dimen.scenes_stone_tag_height) / 2

        if (findingRegion.contains(x.toInt(), y.toInt())) {
            if (stoneTag == null) {
                val newTag = StoneTagView(context).apply {
                    setStoneName(text)
                    setTag(tag)
                    setClickTitle { fgLayoutListener?.onTitleClick(it) }
                }
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                if (ViewUtils.isRtl(this)) {
                    // In RTL, marginStart is measured from the right edge. For example, with a
                    // 1080 px screen, x of 500 and a half width of 60, LTR gives 440 and RTL gives
                    // 520.
                    params.marginStart = screenWidth - x.toInt() - tagW
                } else {
                    params.marginStart = x.toInt() - tagW
                }
                params.topMargin = y.toInt() - tagH
                addView(newTag, params)
                stateMap[tag] = TagState.VISIBLE
                if (useSimpleTags) {
                    newTag.showSimple()
                } else {
                    // The full tag style hides the shared tag name and sub-tag views before
                    // showing its own.
                    findViewById<AdapterOPPOSansTextView>(R.id.tv_subtag_view).setVisibility(GONE)
                    findViewById<RandomShowTextView>(R.id.tv_tag_name).setVisibility(INVISIBLE)
                    newTag.showFull()
                }
            } else {
                // Only a GONE tag is shown again here. An INVISIBLE one waits for fadeOutMask,
                // which sets it back to VISIBLE.
                if (stateMap[tag] == TagState.GONE) {
                    stateMap[tag] = TagState.VISIBLE
                    if (useSimpleTags) {
                        stoneTag.showSimple()
                    } else {
                        findViewById<AdapterOPPOSansTextView>(R.id.tv_subtag_view).setVisibility(GONE)
                        findViewById<RandomShowTextView>(R.id.tv_tag_name).setVisibility(INVISIBLE)
                        stoneTag.showFull()
                    }
                }
                val params = stoneTag.layoutParams as LayoutParams
                if (ViewUtils.isRtl(this)) {
                    params.marginStart = screenWidth - x.toInt() - tagW
                } else {
                    params.marginStart = x.toInt() - tagW
                }
                params.topMargin = y.toInt() - tagH
                stoneTag.layoutParams = params
                stoneTag.invalidate()
            }
        } else if (stoneTag != null) {
            if (stateMap[tag] == TagState.VISIBLE) {
                stateMap[tag] = TagState.GONE
                if (useSimpleTags) {
                    stoneTag.hideSimple()
                } else {
                    stoneTag.hideFull()
                }
            }
            // A hidden tag keeps following the point, so it is already in place when it comes
            // back.
            val params = stoneTag.layoutParams as LayoutParams
            if (ViewUtils.isRtl(this)) {
                params.marginStart = screenWidth - x.toInt() - tagW
            } else {
                params.marginStart = x.toInt() - tagW
            }
            params.topMargin = y.toInt() - tagH
            stoneTag.layoutParams = params
        }
    }

    fun setFgLayoutListener(listener: FgLayoutListener) {
        fgLayoutListener = listener
    }

    /**
     * Dims the back button to the given alpha and disables it; enableImgBack restores full alpha
     * and enables it again.
     */
    fun setImgBackDisabled(alpha: Float) {
        findViewById<FrameLayout>(R.id.img_back).setAlpha(alpha)
        findViewById<FrameLayout>(R.id.img_back).setEnabled(false)
    }

    /**
     * Exactly one backend is created, matching the version checks in createBlurredBitmap,
     * blurBitmap and clearBlur.
     */
    fun initBlurUtil() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            blurUtil = BlurUtil()
        } else {
            renderHelper = RenderBitmapHelper(context)
        }
    }

    /**
     * Reverse of fadeInMask. At the end it hides the mask, shows every INVISIBLE tag and marks it
     * VISIBLE, lets tag updates through again and notifies the listener.
     */
    fun fadeOutMask() {
        val animator = ObjectAnimator.ofFloat(findViewById<MaskView>(R.id.mask_view), "alpha", ALPHA_080, 0f).apply {
            duration = UPDATE_DURATION
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<MaskView>(R.id.mask_view).setVisibility(GONE)
                    stateMap.forEach { (tag, state) ->
                        if (state == TagState.INVISIBLE) {
                            val view = findViewWithTag<StoneTagView>(tag)
                            view.setVisibility(VISIBLE)
                            stateMap[tag] = TagState.VISIBLE
                        }
                    }
                    tagsEnabled = true
                    fgLayoutListener?.onDismissClick()
                }
            })
        }
        animator.start()
    }

    /**
     * The listener hears of the dismissal first. A click hides the tag text with its animation;
     * any other caller hides it at once.
     */
    fun toggleTagText(fromClick: Boolean) {
        fgLayoutListener?.onExitClick()
        if (fromClick) {
            findViewById<RandomShowTextView>(R.id.tv_tag_view).startHideAnimation()?.start()
        } else {
            findViewById<RandomShowTextView>(R.id.tv_tag_view).setVisibility(GONE)
        }
    }

    fun startIntro() {
        playIntroAnimation()
    }
}
