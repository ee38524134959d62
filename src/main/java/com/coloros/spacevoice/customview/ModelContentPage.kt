/*
 * A card page that shows a title, a description and an image or attached content view, and plays
 * staged enter and exit animations over them. Callers set the text with setTitleAndDescription and
 * the content with attachContentView, setImageContent or loadImage, then call playEnterAnimation.
 * playExitAnimation plays the reverse, and when its set ends it clears the content and notifies
 * the listener. Each play builds fresh per-part animators, chains them in an AnimatorSet and keeps
 * that set in a field so the next play can cancel it. contentView and its captured size are shared
 * by attachment, the size animator and clearContent.
 */
package com.coloros.spacevoice.customview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.coloros.anim.EffectiveAnimationView
import listener.ModelContentListener
import log.Logger
import resources.R
import java.io.File

class ModelContentPage  : LinearLayout {

    /**
     * Views found by getCachedView, keyed by id. Only successful lookups are stored, so an id that
     * is not found is searched for again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Text handed to the print-text views on the next playEnterAnimation. While it is null, those
     * views keep whatever text they already had.
     */
    private var titleText: String? = null
    private var descriptionText: String? = null
    /**
     * The child currently placed in card_content_layout. The content fade and size animators drive
     * it, and clearContent sets it back to null.
     */
    private var contentView: View? = null

    /**
     * Size of contentView, read when the size animator starts. A value of 0 means not yet read,
     * and while either value is 0 the size animator leaves the layout params alone.
     */
    private var contentHeight = 0
    private var contentWidth = 0

    private var listener: ModelContentListener? = null

    /**
     * The enter and exit sets started most recently. Each play cancels both if either is running,
     * so a new play never overlaps one still in progress.
     */
    private var showAnimatorSet = AnimatorSet()
    private var hideAnimatorSet = AnimatorSet()

    constructor(ctx: Context, attrs: AttributeSet?) : this(ctx, attrs, 0)

    constructor(ctx: Context, attrs: AttributeSet?, defStyle: Int) : super(
        ctx,
        attrs,
        defStyle
    ) {
        // Must run before any lookup, because every getCachedView and findViewById call in this
        // class searches the inflated children.
        View.inflate(ctx, R.layout.view_model_content_page, this)
        (getCachedView(R.id.btn_content_close_page) as ImageView).setOnClickListener {
            onCloseClicked(it)
        }
    }

    /**
     * Shows the page: the cards scale in, the images grow, the content fades in and resizes, then
     * the title and description print and the result image fades in.
     */
    fun playEnterAnimation() {

        // Cancelling a running exit set also delivers onAnimationEnd to its listener. An exit
        // interrupted here therefore still runs clearContent and onDetailsClose before the new enter
        // set starts.
        if (showAnimatorSet.isRunning || hideAnimatorSet.isRunning) {
            showAnimatorSet.cancel()
            hideAnimatorSet.cancel()
        }

        (getCachedView(R.id.explosion2) as ImageView).visibility = ImageView.INVISIBLE
        (getCachedView(R.id.click_result) as ImageView).visibility = ImageView.INVISIBLE

        // The title's printText is replaced only when titleText has been set. The animator that
        // drives the printing comes from the view.
        val titleView = findViewById<PrintTextView>(R.id.contentPageTitle)
        val titleAnimator = titleView.let {
            it.setReverse(false)
            it.setAnimDuration(500L)

            titleText?.let { text ->
                it.setPrintText(text)
            }

            it.getPrintTextAnim()
        }

        // The description view gets its own direction flags and a 3150 ms duration, unlike the
        // title.
        val descriptionView = findViewById<PrintTextView>(R.id.contentPageText)
        val descriptionViewAnimator = descriptionView.let {
            it.setReverse(true)
            it.setAnimDuration(3150L)
            it.setForward(false)

            descriptionText?.let { text ->
                it.setPrintText(text)
            }

            it.getPrintTextAnim()
        }

        val imageMotionAnimator = createImageSlideAnimator()
        val imageScaleUpMotionAnimator = createScaleUpAnimator()
        val cardScaleAnimator = createCardScaleAnimator()
        val exposeFadeAnimator = createFadeOutAnimator()
        val contentFadeAnimator = createContentFadeAnimator()
        val contentSizeAnimator = createContentSizeAnimator()
        val titleFadeAnimator = createTitleFadeAnimator()

        // Timeline from the set start: the card scale and the close-button fade run together from
        // 0 to 500 ms. The image scale-up starts at 500 ms. The content fade and size start with
        // it but wait their own 450 ms, so they run from about 950 to 1367 ms. The slide is placed
        // 800 ms in and waits its own 400 ms, so it runs from about 1200 to 1700 ms. The title
        // print, the description print and the result-image fade then follow one after another.
        val showAnimatorSet = AnimatorSet()
        showAnimatorSet.play(cardScaleAnimator).with(exposeFadeAnimator)
        showAnimatorSet.play(exposeFadeAnimator).before(imageScaleUpMotionAnimator)
        showAnimatorSet.play(imageScaleUpMotionAnimator).with(contentFadeAnimator).with(contentSizeAnimator)
        showAnimatorSet.play(imageMotionAnimator).after(800L)
        showAnimatorSet.play(titleAnimator).after(imageMotionAnimator)
        showAnimatorSet.play(descriptionViewAnimator).after(titleAnimator)
        showAnimatorSet.play(titleFadeAnimator).after(descriptionViewAnimator)

        // Stored so a later playEnterAnimation or playExitAnimation call can cancel it.
        this.showAnimatorSet = showAnimatorSet
        showAnimatorSet.start()
    }

    /**
     * Hides the page: both texts fade, and both cards fade and shrink. When the set ends, the
     * content is cleared and the listener is told.
     */
    fun playExitAnimation() {
        if (showAnimatorSet.isRunning || hideAnimatorSet.isRunning) {
            showAnimatorSet.cancel()
            hideAnimatorSet.cancel()
        }

        val titleView = findViewById<PrintTextView>(R.id.contentPageTitle)
        val descriptionView = findViewById<PrintTextView>(R.id.contentPageText)

        val cardLayout = findViewById<FrameLayout>(R.id.leftCard)
        val expose = findViewById<FrameLayout>(R.id.rightCard)

        // The text fades start at once and run 333 ms. The card fades and shrinks wait 167 ms and
        // then run 333 ms, so every part ends together at 500 ms.
        val titleFadeAnimator = createViewFadeAnimator(0L, titleView)
        val descriptionViewFadeAnimator = createViewFadeAnimator(0L, descriptionView)

        val cardFadeAnimator = createViewFadeAnimator(167L, cardLayout)
        val exposeAnimator = createViewFadeAnimator(167L, expose)
        // The left card shrinks toward its top-left corner and the right card toward its top-right
        // corner. The right card's width is read here, so a card that has not been laid out has
        // width 0 and shrinks toward its left edge.
        val cardShrinkAnimator = createViewShrinkAnimator(cardLayout, 0.0f, 0.0f)
        val exposeShrinkAnimator = createViewShrinkAnimator(expose, expose.width * 1.0f, 0.0f)

        val hideAnimatorSet = AnimatorSet()
        hideAnimatorSet.play(titleFadeAnimator)
            .with(descriptionViewFadeAnimator)
            .with(cardFadeAnimator)
            .with(exposeAnimator)
            .with(cardShrinkAnimator)
            .with(exposeShrinkAnimator)

        // onDetailsConfirm fires when the set starts. onDetailsClose fires only after clearContent has
        // emptied the card container.
        hideAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                listener?.onDetailsConfirm()
            }

            override fun onAnimationEnd(animator: Animator) {
                clearContent()
                listener?.onDetailsClose()
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })

        this.hideAnimatorSet = hideAnimatorSet
        hideAnimatorSet.start()
    }

    /**
     * Only forwards the tap. Any closing is left to the listener.
     */
    private fun onCloseClicked(v: View) {
        listener?.onBackClick()
    }

    /**
     * Loads <uri>/image.png into click_result_image. A null uri returns without touching the view.
     */
    fun loadImage(uri: String?) {
        if (uri == null) {
            return
        }

        // The uri is treated as a folder. For example, "/data/m1" becomes "/data/m1/image.png".
        Glide.with(context)
            .load("$uri${File.separator}image.png")
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.d("ModelContentPage", "ModelContentPage updateImage failed. ${e?.message}")
                    // Returning false lets Glide go on with its normal failure handling for the
                    // target.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    (getCachedView(R.id.click_result_image) as ImageView).visibility = ImageView.GONE
                    // The view is set to GONE as soon as the image is ready, and the enter set's
                    // last animator makes it visible again. Returning false lets Glide still put
                    // the drawable into the view.
                    return false
                }
            }).into(getCachedView(R.id.click_result_image) as ImageView)
    }

    /**
     * Stores the text for the next enter animation and hides both text views until that animation
     * shows them.
     */
    fun setTitleAndDescription(title: String, description: String) {
        // Literal backslash-n pairs become real line breaks, and any other backslash is dropped.
        // For example, "a\\nb\\c" becomes "a", a newline, then "bc".
        val titleReplaced = description.replace("\\n", "\n").replace("\\", "")

        (getCachedView(R.id.contentPageText) as PrintTextView).visibility = View.INVISIBLE
        (getCachedView(R.id.contentPageTitle) as PrintTextView).visibility = View.INVISIBLE

        this.titleText = title
        this.descriptionText = titleReplaced
    }

    /**
     * Looks an id up in viewCache first and falls back to findViewById, caching only a non-null
     * result. It returns null when the id is not in the inflated layout.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun setListener(listener: ModelContentListener) {
        this.listener = listener
    }

    /**
     * Replaces whatever card_content_layout held with this view, centred, at the fixed size given
     * by the dimension resources.
     */
    fun attachContentView(view: View?) {
        contentView = view
        if ((getCachedView(R.id.card_content_layout) as FrameLayout).childCount != 0) {
            (getCachedView(R.id.card_content_layout) as FrameLayout).removeAllViews()
        }
        // Stays invisible until the content fade animator's start listener shows it.
        contentView?.visibility = View.INVISIBLE

        val contentViewWidth = resources.getDimensionPixelOffset(R.dimen.size_card_content_fg_width)
        val contentViewHeight =
            resources.getDimensionPixelOffset(R.dimen.size_card_content_fg_height)
        val params = FrameLayout.LayoutParams(contentViewWidth, contentViewHeight, Gravity.CENTER)

        (getCachedView(R.id.card_content_layout) as FrameLayout).addView(contentView, params)
    }

    /**
     * Builds a new ImageView, starts Glide loading <uri>/image.png into it, and attaches it as the
     * content view. A null uri changes nothing.
     */
    fun setImageContent(uri: String?) {
        if (uri == null) {
            return
        }

        val imageView = ImageView(context)
        Glide.with(context)
            .load("$uri${File.separator}image.png")
            .into(imageView)

        (getCachedView(R.id.click_result_image) as ImageView).setImageDrawable(null)
        attachContentView(imageView)
    }

    /**
     * Grows click_result from nothing to full size and opacity, anchored at its top-right corner,
     * over 500 ms after a 400 ms start delay.
     */
    private fun createImageSlideAnimator(): ValueAnimator {
        val leftImage = findViewById<ImageView>(R.id.explosion2)
        val rightImage = findViewById<ImageView>(R.id.click_result)
        return ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            startDelay = 400L
            duration = 500L
            interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
            // Scale and alpha follow the same value, so at 0.5 the view is half size and half
            // transparent. The pivot is reset on every frame because the width is read live.
            addUpdateListener {
                val value = it.animatedValue as Float
                rightImage.scaleX = value
                rightImage.scaleY = value
                rightImage.alpha = value
                // Grow from the top right corner
                rightImage.pivotX = rightImage.width * 1.0f
                rightImage.pivotY = 0.0f
                rightImage.invalidate()
            }
            // The view is made visible only when the slide starts, and its alpha is pinned to 1 at
            // the end so it is fully shown.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    (getCachedView(R.id.click_result) as ImageView).visibility = View.VISIBLE
                    leftImage.alpha = 1.0f
                }

                override fun onAnimationEnd(animator: Animator) {
                    rightImage.alpha = 1.0f
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Scales explosion2 up from 20% to full size, anchored at its top-left corner, over 500 ms.
     * Its end triggers the effect animation.
     */
    private fun createScaleUpAnimator(): ValueAnimator {
        val leftImage = findViewById<ImageView>(R.id.explosion2)
        val rightImage = findViewById<ImageView>(R.id.click_result)
        return ValueAnimator.ofFloat(0.2f, 1.0f).apply {
            duration = 500L
            addUpdateListener {
                val value = it.animatedValue as Float
                leftImage.scaleX = value
                leftImage.scaleY = value
                // Grow from the top left corner
                leftImage.pivotX = 0.0f
                leftImage.pivotY = 0.0f
                leftImage.invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                // Hides the right image so that only the left one shows while it grows. The slide
                // animator brings the right image back later.
                override fun onAnimationStart(animator: Animator) {
                    (getCachedView(R.id.explosion2) as ImageView).visibility = View.VISIBLE
                    rightImage.alpha = 0.0f
                    leftImage.alpha = 1.0f
                }

                // The effect view is started only when the scale-up ends.
                override fun onAnimationEnd(animator: Animator) {
                    rightImage.alpha = 0.0f
                    leftImage.alpha = 1.0f
                    startLottieAnimation()
                }

                override fun onAnimationCancel(animator: Animator) {
                    rightImage.alpha = 0.0f
                    leftImage.alpha = 1.0f
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Scales the close button up from 67% to full size over 500 ms. Its start listener also resets
     * the cards and the effect view.
     */
    private fun createCardScaleAnimator(): ValueAnimator {
        val leftCard = findViewById<FrameLayout>(R.id.leftCard)
        val rightCard = findViewById<FrameLayout>(R.id.rightCard)
        val lottie = findViewById<EffectiveAnimationView>(R.id.explosion2_lottie)
        val exposeImage = findViewById<ImageView>(R.id.btn_content_close_page)
        return ValueAnimator.ofFloat(0.67f, 1.0f).apply {
            duration = 500L
            addUpdateListener {
                val value = it.animatedValue as Float
                exposeImage.scaleX = value
                exposeImage.scaleY = value
                exposeImage.invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // An earlier exit leaves both cards at alpha 0 and scale 0, so they are
                    // restored here before anything else is drawn.
                    leftCard.alpha = 1.0f
                    leftCard.scaleX = 1.0f
                    leftCard.scaleY = 1.0f
                    rightCard.alpha = 1.0f
                    rightCard.scaleX = 1.0f
                    rightCard.scaleY = 1.0f
                    // The effect view stays transparent until startLottieAnimation sets its alpha
                    // to 1.
                    lottie.alpha = 0.0f
                    lottie.resetAnimation()
                    exposeImage.alpha = 1.0f
                }

                override fun onAnimationEnd(animator: Animator) {
                    exposeImage.alpha = 0.0f
                }

                override fun onAnimationCancel(animator: Animator) {
                    exposeImage.alpha = 1.0f
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Runs the close button's alpha through the keyframes 1, 0.3, 1 and 0 over 500 ms. Each leg
     * takes about 167 ms, so the button dims, recovers and then vanishes.
     */
    private fun createFadeOutAnimator(): ValueAnimator {
        val exposeImage = findViewById<ImageView>(R.id.btn_content_close_page)
        return ValueAnimator.ofFloat(1.0f, 0.3f, 1.0f, 0.0f).apply {
            duration = 500L
            addUpdateListener {
                val value = it.animatedValue as Float
                exposeImage.alpha = value
                // Frames that land exactly on 1 or 0 take the delayed-redraw branch. All other
                // frames redraw at once.
                if (value != 1.0f && value != 0.0f) {
                    exposeImage.invalidate()
                } else {
                    // Redraw the full and zero alpha frames a little later
                    postDelayed({ exposeImage.invalidate() }, 33L)
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    exposeImage.alpha = 1.0f
                }

                override fun onAnimationEnd(animator: Animator) {
                    exposeImage.alpha = 0.0f
                }

                override fun onAnimationCancel(animator: Animator) {
                    exposeImage.alpha = 1.0f
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Fades contentView in from 0 to 1 over 417 ms through its update listener. Nothing happens
     * while contentView is null.
     */
    private fun createContentFadeAnimator(): ValueAnimator {
        return ObjectAnimator.ofFloat(0.0f, 1.0f).apply {
            startDelay = 450L
            duration = 417L
            addUpdateListener {
                val value = it.animatedValue as Float
                contentView?.alpha = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // Shows the view that attachContentView left invisible.
                    contentView?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Grows contentView from 80% to 100% of the size it had when this animator started. For
     * example, with 300×200 read at the start, the first frame sets the layout to 240×160 and the
     * last to 300×200.
     */
    private fun createContentSizeAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0.8f, 1.0f).apply {
            startDelay = 450L
            duration = 417L
            addUpdateListener {
                val view = contentView
                // Skipped while there is no content or the size has not been read as non-zero,
                // such as when the view was not yet measured at start.
                if (view != null && contentHeight != 0 && contentWidth != 0) {
                    val layoutParams = view.layoutParams
                    val value = it.animatedValue as Float
                    layoutParams.width = (contentWidth * value).toInt()
                    layoutParams.height = (value * contentHeight).toInt()
                    view.layoutParams = layoutParams
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    contentView?.let {
                        // The size is read here, not at construction, so that it reflects the
                        // latest layout pass before the animation begins.
                        contentHeight = it.height
                        contentWidth = it.width
                    }
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Fades click_result_image in from 0 to 1 over 333 ms and makes it visible at the start. The
     * lookup may return null, in which case nothing changes.
     */
    private fun createTitleFadeAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0.0f, 1.0f).apply {
            duration = 333L
            addUpdateListener {
                val value = it.animatedValue as Float
                (getCachedView(R.id.click_result_image) as ImageView?)?.alpha = value
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    (getCachedView(R.id.click_result_image) as ImageView?)?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Fades the given view from opaque to transparent over 333 ms after the given delay. Alpha is
     * pinned to 1 at the start and to 0 at the end, so the end state holds even if frames are
     * skipped.
     */
    private fun createViewFadeAnimator(delay: Long, view: View): ValueAnimator {
        return ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            startDelay = delay
            duration = 333L
            addUpdateListener {
                view.alpha = it.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    view.alpha = 1.0f
                }

                override fun onAnimationEnd(animator: Animator) {
                    view.alpha = 0.0f
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Shrinks the view from full size to 0 around the given pivot over 333 ms, after a fixed 167
     * ms delay. Scale is left at 0 afterwards, and only the enter card animator restores it.
     */
    private fun createViewShrinkAnimator(view: View, pivotX: Float, pivotY: Float): ValueAnimator {
        return ValueAnimator.ofFloat(1.0f, 0.0f).apply {
            startDelay = 167L
            duration = 333L
            addUpdateListener {
                applyScalePivot(view, pivotX, pivotY, it)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    view.scaleX = 1.0f
                    view.scaleY = 1.0f
                }

                override fun onAnimationEnd(animator: Animator) {
                    view.scaleX = 0.0f
                    view.scaleY = 0.0f
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    /**
     * Copies the animator's current value into both scale axes and sets the pivot on every frame.
     */
    private fun applyScalePivot(view: View, pivotX: Float, pivotY: Float, animator: ValueAnimator) {
        val value = animator.animatedValue as Float
        view.scaleX = value
        view.scaleY = value
        view.pivotX = pivotX
        view.pivotY = pivotY
    }

    /**
     * Makes the effect view visible before starting it, since the card animator set its alpha to
     * 0.
     */
    private fun startLottieAnimation() {
        val lottie = findViewById<EffectiveAnimationView>(R.id.explosion2_lottie)
        lottie.alpha = 1.0f
        lottie.playAnimation()
    }

    /**
     * Drops the content view and its read size, and empties the container, so the next attach and
     * size animation start from scratch.
     */
    private fun clearContent() {
        contentView = null
        contentHeight = 0
        contentWidth = 0

        if ((getCachedView(R.id.card_content_layout) as FrameLayout).childCount != 0) {
            (getCachedView(R.id.card_content_layout) as FrameLayout).removeAllViews()
        }
    }

    /**
     * Removes the container's children but keeps contentView and its read size, unlike
     * clearContent.
     */
    fun clearContainer() {
        if ((getCachedView(R.id.card_content_layout) as FrameLayout).childCount != 0) {
            (getCachedView(R.id.card_content_layout) as FrameLayout).removeAllViews()
        }
    }

}
