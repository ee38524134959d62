/*
 * Hosts a full-screen content view that a horizontal drag or a tap slides aside to reveal a menu
 * beside it, plus a bottom panel that a vertical drag raises from a peek height to full screen.
 * onInterceptTouchEvent picks a panel from the gesture and claims the event stream once the move
 * passes an 8 px slop. onTouchEvent then moves the content or the bottom panel by each move's
 * delta, and on release trySettle starts a spring whose value computeScroll feeds back through the
 * same move methods every frame. Both panels' drawer states live in SlidePanel objects whose
 * setter posts the pair to an activity-scoped RelaxViewModel, which also supplies the allowed
 * scroll direction and the peek height. Entry animations are built once and cached, and only the
 * end of one of them turns interception on.
 */
package com.coloros.relax.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.coloros.basic.ui.AdapterOPPOSansTextView
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ScreenStatusUtil
import com.coloros.basic.utils.isRtl
import com.coloros.relax.R
import com.coloros.relax.viewmodel.AssistViewStatus
import com.coloros.relax.viewmodel.BackAction
import com.coloros.relax.viewmodel.DrawerState
import com.coloros.relax.viewmodel.PositionInfo
import com.coloros.relax.viewmodel.RelaxViewModel
import com.coloros.relax.viewmodel.ScrollDirection
import com.garberex.responsiveui.config.UIConfig

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Needs a context that is both a FragmentActivity and a LifecycleOwner: init casts it to each to
 * reach the shared view model and observe it, and the cast throws ClassCastException otherwise.
 */
class RelaxBaseLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The shorter constructors pass null attributes and zero style ids down to the four-argument
     * one, so every path runs the same init block.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    // direction 0: horizontal menu panel, direction 1: vertical more panel
    inner class SlidePanel(
        val direction: Int,
        private val tag: String
    ) {
        // Each assignment, even of the value already held, posts both panels' current states as
        // one AssistViewStatus. postValue delivers on the main thread later, so several changes
        // within one frame may reach observers only as the last pair. The property initializer
        // does not run the setter, so constructing a panel posts nothing, even though viewModel is
        // assigned later in init.
        var status: DrawerState = DrawerState.CLOSED
            set(value) {
                field = value
                viewModel.assistStatus.postValue(
                    AssistViewStatus(
                        menuPanel.status,
                        morePanel.status
                    )
                )
            }

        override fun toString(): String {
            return "{ status = $status, direction = $direction, tag = $tag }"
        }

        /**
         * Starts the animation that closes this panel: the menu's content slides back over it, the
         * more panel drops to its peek height.
         */
        fun start() {
            // A menu panel that is not fully OPENED is left alone. The bottom panel is sent to its
            // closed offset whatever its status, and animateMoreTo(true) hides img_more_back
            // first.
            if (direction == 0) {
                if (status == DrawerState.OPENED) {
                    getRestoreAnimator().start()
                }
            } else {
                animateMoreTo(true)
            }
        }
    }

    /**
     * Built on first request by getEnterAnimator or getFirstEnterAnimator and then reused;
     * onDetachedFromWindow cancels both.
     */
    private var enterAnimator: AnimatorSet? = null
    private var firstEnterAnimator: AnimatorSet? = null
    /**
     * Id of the pointer whose coordinates drive the drag. It changes when a second finger goes
     * down or when the tracked finger lifts.
     */
    private var pointerId = 0
    /**
     * While either of these animators runs, onTouchEvent ignores every event. menuAnimator is set
     * by animateMoreOpen and moreAnimator by animateMoreTo.
     */
    private var moreAnimator: ValueAnimator? = null
    private var menuAnimator: ValueAnimator? = null
    /**
     * Set when the guide-show animation starts. Cleared when that animation is cancelled, or when
     * the guide-hide animation ends or is cancelled. While it is set and the menu is CLOSED,
     * onTouchEvent refuses touches.
     */
    private var touchLocked = false
    /**
     * Makes setupPanels run on the first layout pass only, so later layouts keep the margins that
     * gestures and animations have set.
     */
    private var laidOut = false
    /**
     * Top margin of the bottom panel when it is closed: screenHeight minus the peek height from
     * the view model. It stays 0 until the first peek value arrives.
     */
    private var moreClosedOffset = 0
    /**
     * Spring target in the active panel's position units. For the menu this is the content's
     * distance from rest in px; for the bottom panel it is the panel's visible height.
     */
    private var targetOffset = 0f
    /**
     * The down point feeds the slop and direction tests, and the last point feeds per-move deltas.
     * Both are reset to the new finger whenever the tracked pointer changes, and
     * resetTouchTracking zeroes them.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Panel chosen for the current gesture by onInterceptTouchEvent; null means no panel may move.
     * ACTION_DOWN does not clear it, so the previous choice stays until the next intercepted
     * ACTION_MOVE.
     */
    private var activePanel: SlidePanel? = null
    /**
     * Obtained lazily by either touch handler and recycled only in onTouchEvent's ACTION_UP or
     * ACTION_CANCEL. settleTo reads it with !!, so it must still be set when a settle starts.
     */
    private var velocityTracker: VelocityTracker? = null
    private lateinit var mSpringAnimation: SpringAnimation
    private lateinit var mSpringForce: SpringForce
    /**
     * Latest value of the spring, written by its update listener and applied by advanceSettle on
     * each frame.
     */
    private var offsetAmount = 0f
    /**
     * Set by setContent. In mode 1, opening and closing the bottom panel report BackAction.BACK
     * and BackAction.CLOSE to the view model. In mode 0, closing only hides img_more_back.
     */
    private var animMode = 0

    // -1: idle, 0: tracking, 1: dragging, 2: settling
    private var touchState = -1
    /**
     * Maps the menu-open ratio to the fraction of the 90 px corner radius that moveContent applies
     * to the content.
     */
    private val outlineInterpolator = PathInterpolator(0.1f, 0.2f, 0f, 1f)
    /**
     * While true, onInterceptTouchEvent never intercepts. Only onEnterAnimationEnd sets it to
     * false, so drags work only after one of the entry animations has finished.
     */
    private var interceptEnabled = true
    /**
     * Latest ScrollDirection from the view model; filterPanel uses it to drop panels whose axis is
     * not allowed.
     */
    private var slideMode = ScrollDirection.ANY
    var menuPanel: SlidePanel
    private var morePanel: SlidePanel
    /**
     * Real display size, read once at construction with getRealMetrics, so system bars are
     * included. These fields are assigned only in init.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Release speed in px/s at or above which trySettle follows the velocity's sign instead of the
     * distance thresholds.
     */
    private var slidingThreshold = 0
    /**
     * Height of the band at the bottom of the screen in which an upward drag may open the bottom
     * panel.
     */
    private var moreResponseHeight = 0
    /**
     * How far the content slides left when the menu is fully open: screenWidth minus the menu's
     * start margin. Example: 1080 - 180 = 900.
     */
    private var contentMaxOffset = 0
    /**
     * Menu container's left margin while the menu is closed: one interval past the right edge of
     * the screen.
     */
    private var menuInitialOffset = 0
    private var viewModel: RelaxViewModel

    init {
        // Inflation must come first, because every findViewById below and in the observers depends
        // on it.
        View.inflate(context, R.layout.relax_base_layout, this)
        menuPanel = SlidePanel(0, "menu")
        morePanel = SlidePanel(1, "more")
        initSpringAnimation()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getRealMetrics(metrics)
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
        slidingThreshold = context.resources.getDimensionPixelOffset(R.dimen.sliding_threshold)
        moreResponseHeight = context.resources.getDimensionPixelOffset(R.dimen.more_response_height)
        val balanceMarginStart = context.resources.getDimensionPixelOffset(R.dimen.menu_balance_margin_start)
        contentMaxOffset = screenWidth - balanceMarginStart
        menuInitialOffset = screenWidth + context.resources.getDimensionPixelOffset(R.dimen.menu_content_initial_interval)
        // Scoped to the activity, so other views and fragments of the same activity share these
        // LiveData values.
        viewModel = ViewModelProvider(context as FragmentActivity).get(RelaxViewModel::class.java)
        val lifecycleOwner = context as LifecycleOwner
        viewModel.scrollDirection.observe(lifecycleOwner, Observer {
            slideMode = it
        })
        // A new peek height snaps the panel's top margin to the new closed offset, whatever the
        // panel's current position. Example: screenHeight 2400 and peek 300 give topMargin 2100.
        viewModel.morePeekHeight.observe(lifecycleOwner, Observer {
            val more = findViewById<FrameLayout>(R.id.more_container)
            val layoutParams = more.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = screenHeight - it
            moreClosedOffset = screenHeight - it
            findViewById<FrameLayout>(R.id.more_container).layoutParams = layoutParams
        })
    }

    /**
     * Animates the x of the content's right edge. Because the content is screenWidth wide, each
     * frame's value minus screenWidth becomes its left margin; for example, a value of 1080 on a
     * 1080 px screen gives margin 0. The margin moves by its difference from the current one, and
     * rightMargin mirrors it. Scale stays fixed and the corner radius is radius × 90 px
     * throughout.
     */
    private fun createContentAnimator(
        fromFrameEnd: Float,
        toFrameEnd: Float,
        durationMs: Long,
        interpolator: PathInterpolator,
        scale: Float,
        radius: Float
    ): Animator {
        return ValueAnimator.ofFloat(fromFrameEnd, toFrameEnd).apply {
            this.interpolator = interpolator
            duration = durationMs
            addUpdateListener {
                val currentOffset = (it.animatedValue as Float) - screenWidth
                val content = findViewById<ContentLayout>(R.id.content_container)
                val deltaVal = (currentOffset - content.marginLeft).toInt()
                (content.layoutParams as FrameLayout.LayoutParams).apply {
                    leftMargin += deltaVal
                    rightMargin = -leftMargin
                    content.layoutParams = this
                }
                content.scaleX = scale
                content.scaleY = scale
                content.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        if (view != null && outline != null) {
                            outline.setRoundRect(0, 0, view.width, view.height, radius * 90f)
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like createContentAnimator, but scale and corner vary with how far the value has
     * travelled. With f as the fraction from fromFrameEnd to toFrameEnd, scale is startScale + f ×
     * (endScale − startScale), and the corner goes from 90 px down to radiusBase px. Example:
     * radiusBase 83.43 at f = 0.5 gives about 86.7 px. f comes from the interpolated value, so
     * both follow the interpolator's curve.
     */
    private fun createScaledContentAnimator(
        fromFrameEnd: Float,
        toFrameEnd: Float,
        durationMs: Long,
        interpolator: PathInterpolator,
        startScale: Float,
        endScale: Float,
        radiusBase: Float
    ): Animator {
        return ValueAnimator.ofFloat(fromFrameEnd, toFrameEnd).apply {
            this.interpolator = interpolator
            duration = durationMs
            addUpdateListener {
                val currentOffset = (it.animatedValue as Float) - screenWidth
                val content = findViewById<ContentLayout>(R.id.content_container)
                val deltaVal = (currentOffset - content.marginLeft).toInt()
                val currentScale =
                    ((it.animatedValue as Float) - fromFrameEnd) / (toFrameEnd - fromFrameEnd) * (endScale - startScale) + startScale
                val currentRadius =
                    1f - ((it.animatedValue as Float) - fromFrameEnd) / (toFrameEnd - fromFrameEnd) * (1f - radiusBase / 90)
                (content.layoutParams as FrameLayout.LayoutParams).apply {
                    leftMargin += deltaVal
                    rightMargin = -leftMargin
                    content.layoutParams = this
                }
                content.scaleX = currentScale
                content.scaleY = currentScale
                content.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        if (view != null && outline != null) {
                            outline.setRoundRect(0, 0, view.width, view.height, currentRadius * 90f)
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves one view horizontally so that its left edge equals the animated value, shifting it by
     * the difference on each frame with offsetLeftAndRight. This changes the view's laid-out
     * bounds, not its layout params. A null view makes every frame a no-op.
     */
    private fun createViewSlideAnimator(
        view: View?,
        startX: Float,
        endX: Float,
        durationMs: Long,
        interpolator: PathInterpolator
    ): Animator {
        return ValueAnimator.ofFloat(startX, endX).apply {
            this.interpolator = interpolator
            duration = durationMs
            addUpdateListener {
                if (view != null) {
                    val deltaVal = ((it.animatedValue as Float) - view.left).toInt()
                    view.offsetLeftAndRight(deltaVal)
                }
            }
        }
    }

    /**
     * Moves the view the same way as createViewSlideAnimator, while alpha falls linearly from 1 at
     * startX to 0 at endX.
     */
    private fun createViewReverseAnimator(
        view: View?,
        startX: Float,
        endX: Float,
        durationMs: Long,
        interpolator: PathInterpolator
    ): Animator {
        return ValueAnimator.ofFloat(startX, endX).apply {
            this.interpolator = interpolator
            duration = durationMs
            addUpdateListener {
                if (view != null) {
                    val toLeft = it.animatedValue as Float
                    view.offsetLeftAndRight((toLeft - view.left).toInt())
                    view.alpha = 1f - (toLeft - startX) / (endX - startX)
                }
            }
        }
    }

    /**
     * Picks the panel the current gesture should drive, from dx/dy since the down point and the
     * tracker's velocity in px/s. A direction counts as dominant when the other axis's velocity is
     * under half of it, and the distance must exceed 8 px. Dividing by a zero velocity gives
     * Infinity or NaN, and neither passes the < 0.5 test, so a gesture with no velocity along the
     * wanted axis is never accepted.
     */
    private fun resolveReleasePanel(
        releaseY: Float,
        dx: Float,
        dy: Float
    ): SlidePanel? {
        velocityTracker?.computeCurrentVelocity(1000)
        val xVelocity = velocityTracker?.xVelocity ?: 0f
        val yVelocity = velocityTracker?.yVelocity ?: 0f
        // With the bottom panel open, only two gestures may move anything. A downward, mostly
        // vertical drag returns the bottom panel. A mostly horizontal drag returns the menu, if
        // the menu is open too.
        if (morePanel.status == DrawerState.OPENED) {
            return if (yVelocity >= 0 && abs(xVelocity / yVelocity) < 0.5f && abs(dy) > 8) {
                morePanel
            } else if (menuPanel.status == DrawerState.OPENED && abs(yVelocity / xVelocity) < 0.5f && abs(dx) > 8) {
                menuPanel
            } else {
                null
            }
        }
        // Otherwise a panel already in motion wins, menu first. Next, a horizontal drag goes to
        // the menu. Last, an upward drag whose current y lies within moreResponseHeight of the
        // bottom, with both panels closed, goes to the bottom panel.
        return when {
            menuPanel.status == DrawerState.CLOSING || menuPanel.status == DrawerState.OPENING -> menuPanel
            morePanel.status == DrawerState.CLOSING || morePanel.status == DrawerState.OPENING -> morePanel
            (menuPanel.status == DrawerState.OPENED || menuPanel.status == DrawerState.CLOSED)
                    && abs(yVelocity / xVelocity) < 0.5f && abs(dx) > 8 -> menuPanel
            morePanel.status == DrawerState.OPENED && abs(xVelocity / yVelocity) < 0.5f && abs(dy) > 8 -> morePanel
            morePanel.status == DrawerState.CLOSED && releaseY > screenHeight - moreResponseHeight && dy < 0
                    && abs(xVelocity / yVelocity) < 0.5f && abs(dy) > 8
                    && menuPanel.status == DrawerState.CLOSED -> morePanel
            else -> null
        }
    }

    /**
     * Applies the open-state rules first, then slideMode. An open menu keeps its own gestures even
     * when slideMode forbids horizontal motion, so it can still be closed. An open bottom panel
     * lets no other panel move. Example: slideMode VERTICAL drops a menu candidate unless the menu
     * is already OPENED.
     */
    private fun filterPanel(panel: SlidePanel?): SlidePanel? {
        if (menuPanel.status == DrawerState.OPENED && panel == menuPanel) {
            return menuPanel
        }
        if (morePanel.status == DrawerState.OPENED && panel != morePanel) {
            return null
        }
        return when (slideMode) {
            ScrollDirection.ANY -> panel
            ScrollDirection.HORIZONTAL -> if (panel == morePanel) null else panel
            ScrollDirection.VERTICAL -> if (panel == menuPanel) null else panel
            ScrollDirection.NONE -> null
        }
    }

    /**
     * Drag slop is 8 px along the active panel's own axis; with no active panel the test never
     * passes.
     */
    private fun exceedsDragSlop(dx: Float, dy: Float): Boolean {
        return when (activePanel?.direction) {
            0 -> abs(dx) > 8
            1 -> abs(dy) > 8
            else -> false
        }
    }

    /**
     * Fling branch of trySettle: the velocity's sign picks the end, and a negative value (leftward
     * or upward) means open. Content pushed right of its rest position (a positive left margin)
     * always settles closed. A zero velocity settles nothing and returns false.
     */
    private fun shouldSettleOnDrag(
        velocity: Float,
        closedPosition: Float,
        currentPosition: Float,
        openedPosition: Float
    ): Boolean {
        if (findViewById<ContentLayout>(R.id.content_container).marginLeft > 0) {
            return settleTo(currentPosition, closedPosition)
        }
        return when {
            velocity < 0 -> settleTo(currentPosition, openedPosition)
            velocity > 0 -> settleTo(currentPosition, closedPosition)
            else -> false
        }
    }

    /**
     * Slow-release branch of trySettle. It decides by how far the panel has travelled, as a
     * fraction of the screen width for the menu or the screen height for the bottom panel. An
     * OPENING panel past one third settles open; otherwise its status turns CLOSING and it settles
     * closed. Example: on a 1080 px wide screen, an OPENING menu released at 400 px (> 356.4)
     * opens, while one released at 300 px closes.
     */
    private fun slowToSettle(
        panel: SlidePanel,
        closedPosition: Float,
        currentPosition: Float,
        openedPosition: Float
    ): Boolean {
        val size = if (panel.direction == 0) screenWidth else screenHeight
        when (panel.status) {
            DrawerState.OPENING -> {
                if (currentPosition > size * 0.33f) {
                    return settleTo(currentPosition, openedPosition)
                }
                panel.status = DrawerState.CLOSING
            }
            // A CLOSING panel still past about two thirds of the screen is sent back open. This
            // always applies to the bottom panel, and to the menu only while the content is still
            // left of rest. Otherwise the panel falls through to settling closed.
            DrawerState.CLOSING -> {
                if (currentPosition > size * 0.66999996f) {
                    if (activePanel == morePanel) {
                        panel.status = DrawerState.OPENING
                        return settleTo(currentPosition, openedPosition)
                    }
                    if (findViewById<ContentLayout>(R.id.content_container).marginLeft < 0) {
                        panel.status = DrawerState.OPENING
                        return settleTo(currentPosition, openedPosition)
                    }
                }
            }
            // Released while OPENED, nothing moves. For the bottom panel sitting exactly at full
            // height, this only syncs the icons and the back action and reports success; every
            // other case reports false.
            DrawerState.OPENED -> {
                if (activePanel == morePanel) {
                    RelaxLogger.d("RelaxLayout", "slowToSettle more view status: OPENED")
                    if (openedPosition == currentPosition) {
                        val content = findViewById<ContentLayout>(R.id.content_container)
                        content.findViewById<FrameLayout>(R.id.img_more_back).visibility = View.VISIBLE
                        content.findViewById<FrameLayout>(R.id.img_menu).visibility = View.GONE
                        if (animMode == 1) {
                            viewModel.backAction.value = BackAction.BACK
                        }
                        return true
                    }
                }
                return false
            }
            else -> {
                if (activePanel == morePanel) {
                    RelaxLogger.d("RelaxLayout", "slowToSettle more view status: CLOSED")
                    if (closedPosition == currentPosition) {
                        val content = findViewById<ContentLayout>(R.id.content_container)
                        when (animMode) {
                            0 -> content.findViewById<FrameLayout>(R.id.img_more_back).visibility = View.GONE
                            1 -> viewModel.backAction.value = BackAction.CLOSE
                        }
                        content.findViewById<FrameLayout>(R.id.img_menu).visibility = View.VISIBLE
                        return true
                    }
                }
                return false
            }
        }
        return settleTo(currentPosition, closedPosition)
    }

    /**
     * Single path for every horizontal content move, whether from drags, the spring or the tap
     * animators. A negative delta (content going left) marks the menu OPENING and a positive one
     * CLOSING, but only from a resting state, so a status already in flight is kept. After the
     * move, an offset of exactly contentMaxOffset makes the menu OPENED and 0 makes it CLOSED.
     * Reaching either end during a spring settle returns touchState to 0, which stops the
     * computeScroll loop.
     */
    private fun moveLayoutBy(delta: Int) {
        if (menuPanel.status == DrawerState.OPENED || menuPanel.status == DrawerState.CLOSED) {
            if (delta < 0) {
                menuPanel.status = DrawerState.OPENING
            }
            if (delta > 0) {
                menuPanel.status = DrawerState.CLOSING
            }
        }
        moveContent(dampOverScroll(delta))
        updateMenuLayout()
        val content = findViewById<ContentLayout>(R.id.content_container)
        // restore_area is clickable only while the content sits exactly at the fully open offset.
        if (abs(content.marginLeft) == contentMaxOffset) {
            if (menuPanel.status == DrawerState.OPENING || menuPanel.status == DrawerState.CLOSING) {
                menuPanel.status = DrawerState.OPENED
                content.findViewById<View>(R.id.restore_area).isClickable = true
                if (touchState == 2) {
                    touchState = 0
                }
            }
        } else {
            content.findViewById<View>(R.id.restore_area).isClickable = false
        }
        // CLOSED is assigned on every move that ends at offset 0, so the setter posts again even
        // when the status was already CLOSED.
        if (abs(content.marginLeft) == 0) {
            menuPanel.status = DrawerState.CLOSED
            if (touchState == 2) {
                touchState = 0
            }
        }
    }

    /**
     * Starts the spring from start toward target. When start already equals target, it cancels any
     * running spring and resolves at once. For the bottom panel, in both cases, the icons and back
     * action are switched first. Returns true if a settle started, or if the bottom panel was
     * resolved in place; returns false for a menu already at its target.
     */
    private fun settleTo(start: Float, target: Float): Boolean {
        if (start == target) {
            mSpringAnimation.cancel()
            touchState = 0
            if (activePanel == morePanel) {
                val content = findViewById<ContentLayout>(R.id.content_container)
                // A target equal to the peek height means closing: mode 0 hides img_more_back,
                // mode 1 posts CLOSE, and both show img_menu. Any other target is treated as
                // opening.
                if (target == (screenHeight - moreClosedOffset).toFloat()) {
                    when (animMode) {
                        0 -> content.findViewById<FrameLayout>(R.id.img_more_back).visibility = View.GONE
                        1 -> viewModel.backAction.value = BackAction.CLOSE
                    }
                    content.findViewById<FrameLayout>(R.id.img_menu).visibility = View.VISIBLE
                } else {
                    content.findViewById<FrameLayout>(R.id.img_more_back).visibility = View.VISIBLE
                    content.findViewById<FrameLayout>(R.id.img_menu).visibility = View.GONE
                    if (animMode == 1) {
                        viewModel.backAction.value = BackAction.BACK
                    }
                }
                return true
            }
            return false
        }
        if (activePanel == morePanel) {
            val content = findViewById<ContentLayout>(R.id.content_container)
            if (target == (screenHeight - moreClosedOffset).toFloat()) {
                when (animMode) {
                    0 -> content.findViewById<FrameLayout>(R.id.img_more_back).visibility = View.GONE
                    1 -> viewModel.backAction.value = BackAction.CLOSE
                }
                content.findViewById<FrameLayout>(R.id.img_menu).visibility = View.VISIBLE
            } else {
                content.findViewById<FrameLayout>(R.id.img_more_back).visibility = View.VISIBLE
                content.findViewById<FrameLayout>(R.id.img_menu).visibility = View.GONE
                if (animMode == 1) {
                    viewModel.backAction.value = BackAction.BACK
                }
            }
        }
        targetOffset = target
        velocityTracker?.computeCurrentVelocity(1000)
        val direction = activePanel?.direction
        // Both directions use the same spring: damping ratio 0.98 and stiffness 320.
        if (direction == 0) {
            mSpringForce.setDampingRatio(0.98f)
            mSpringForce.setStiffness(320f)
        }
        if (direction == 1) {
            mSpringForce.setDampingRatio(0.98f)
            mSpringForce.setStiffness(320f)
        }
        // The tracker velocity in px/s is negated, so a positive value means movement toward the
        // open end for both panels: leftward for the menu, upward for the bottom panel.
        val dragVelocity = when (direction) {
            0 -> -1 * velocityTracker?.xVelocity!!
            1 -> -1 * velocityTracker?.yVelocity!!
            else -> 0f
        }
        val content = findViewById<ContentLayout>(R.id.content_container)
        var velocity = 0f
        // Velocity is carried into the spring only while the content is within its normal range;
        // overscrolled content starts the spring from rest.
        if (content.marginLeft <= 0 && content.marginLeft >= -contentMaxOffset) {
            velocity = dragVelocity
        }
        // Clamps the velocity to ±900 px/s. Example: −1500 becomes −900.
        if (abs(velocity) > 900) {
            velocity = velocity / abs(velocity) * 900
        }
        // Moves the start value one 16 ms frame ahead along the velocity; for example, 900 px/s
        // adds 14.4 px. Min and max are bounded to the span between that start and the target, so
        // the spring value stays inside it.
        val startValue = start + velocity / 1000 * 16
        mSpringAnimation.setMaxValue(max(startValue, target))
        mSpringAnimation.setMinValue(min(startValue, target))
        mSpringAnimation.setStartVelocity(velocity)
        mSpringAnimation.setStartValue(startValue)
        mSpringAnimation.setMinimumVisibleChange(0.001f)
        mSpringForce.setFinalPosition(target)
        mSpringAnimation.start()
        // State 2 makes advanceSettle apply the spring during computeScroll and makes onTouchEvent
        // refuse events. It ends when a move method reaches an end of the range.
        touchState = 2
        return true
    }

    /**
     * Lets the content move past either end of [−contentMaxOffset, 0] at one tenth of the drag.
     * The tenth is truncated toward zero, so deltas under 10 px past an end produce no movement.
     * Example: with a limit of 900, margin −895 and delta −20 would reach −915, so −2 is applied.
     */
    private fun dampOverScroll(delta: Int): Int {
        val content = findViewById<ContentLayout>(R.id.content_container)
        if (delta < 0 && content.marginLeft + delta < -contentMaxOffset) {
            return (delta * 0.1f).toInt()
        }
        if (delta > 0 && content.marginLeft + delta > 0) {
            return (delta * 0.1f).toInt()
        }
        return delta
    }

    /**
     * Shifts the content's left margin and mirrors it in the right margin. It then scales the
     * content from 1 at rest to 0.889 when fully open, and rounds its corners up to 90 px along
     * outlineInterpolator. Example: ratio 0.5 gives scale 0.9445.
     */
    private fun moveContent(delta: Int) {
        val content = findViewById<ContentLayout>(R.id.content_container)
        val layoutParams = content.layoutParams as FrameLayout.LayoutParams
        layoutParams.leftMargin += delta
        layoutParams.rightMargin = -layoutParams.leftMargin
        content.layoutParams = layoutParams
        val ratio = getRatio()
        val scale = 1 - 0.111f * ratio
        content.scaleX = scale
        content.scaleY = scale
        content.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (view != null && outline != null) {
                    outline.setRoundRect(
                        0, 0, view.width, view.height,
                        outlineInterpolator.getInterpolation(ratio) * 90f
                    )
                }
            }
        }
    }

    /**
     * Menu left margin for a content right edge at x = position. At exactly screenWidth (menu
     * closed), the menu is parked at menuInitialOffset. Otherwise it sits at the content's edge
     * plus one twentieth of the distance still left to open. Example: width 1080, contentMaxOffset
     * 900 and margin −450 give position 630, so the margin is 630 + 450/20 = 652 (integer
     * division). Fully open, position 180 gives 180.
     */
    private fun computeMenuMargin(position: Int): Int {
        if (position == screenWidth) {
            return menuInitialOffset
        }
        if (position < 0) {
            return position
        }
        return position + (position - (screenWidth - contentMaxOffset)) / 20
    }

    /**
     * Single path for every bottom-panel move: drags, the spring, and the open, close and guide
     * animators. A negative delta moves the panel up. A delta that would put the top margin
     * outside [0, moreClosedOffset] is dropped whole rather than clamped. Example: at margin 10,
     * delta −15 would give −5, so the panel stays at 10 and does not become OPENED. The status
     * changes to OPENING or CLOSING only from the matching resting state.
     */
    private fun moveMoreBy(delta: Int) {
        val more = findViewById<FrameLayout>(R.id.more_container)
        if (morePanel.status == DrawerState.CLOSED && delta < 0) {
            morePanel.status = DrawerState.OPENING
            more.visibility = View.VISIBLE
        }
        if (morePanel.status == DrawerState.OPENED && delta > 0) {
            morePanel.status = DrawerState.CLOSING
        }
        val closedOffset = moreClosedOffset
        val newTopMargin = more.marginTop + delta
        if (newTopMargin in 0..closedOffset) {
            val layoutParams = more.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin += delta
            more.layoutParams = layoutParams
            val content = findViewById<ContentLayout>(R.id.content_container)
            // The content, the bottom title and the view model follow the panel's rise above its
            // peek position. positionInfo carries the visible height and this step's delta.
            content.applyScrollOffset(moreClosedOffset - more.marginTop)
            val bottomTitle = findViewById<RelaxTitleView>(R.id.bottom_title)
            content.moveView(bottomTitle, delta)
            val visibleHeight = moreClosedOffset - more.marginTop
            // The bottom title fades out over the first 210 px of rise; for example, 105 px gives
            // alpha 0.5.
            if (visibleHeight < 210) {
                bottomTitle.alpha = 1f - visibleHeight * 1f / 210
            } else {
                bottomTitle.alpha = 0f
            }
            viewModel.positionInfo.postValue(PositionInfo(screenHeight - more.marginTop, delta))
        }
        // Reaching either end fixes the status and, during a spring settle, ends the settle by
        // returning touchState to 0. At the closed end the panel is hidden (GONE) again, undoing
        // the VISIBLE set when it starts opening.
        if (more.marginTop == 0) {
            morePanel.status = DrawerState.OPENED
            if (touchState == 2) {
                touchState = 0
            }
        }
        if (more.marginTop == moreClosedOffset) {
            morePanel.status = DrawerState.CLOSED
            more.visibility = View.GONE
            if (touchState == 2) {
                touchState = 0
            }
        }
    }

    /**
     * Places the panels once their views exist. The menu sits flush with the start edge and is
     * contentMaxOffset wide. The content is screenWidth wide and pushed one screen width toward
     * the start side. The bottom panel is full-screen. The entry animations then bring the
     * content's left margin back to 0.
     */
    private fun setupPanels() {
        val menu = findViewById<FrameLayout>(R.id.menu_container)
        val menuLayoutParams = menu.layoutParams as FrameLayout.LayoutParams
        if (isRtl(this)) {
            menuLayoutParams.rightMargin = 0
        } else {
            menuLayoutParams.leftMargin = 0
        }
        // Open, the menu starts where the content's strip ends, so it is as wide as the rest of the screen.
        menuLayoutParams.width = contentMaxOffset
        menu.layoutParams = menuLayoutParams
        menu.pivotX = 0f
        menu.pivotY = (screenHeight / 2).toFloat()

        val content = findViewById<ContentLayout>(R.id.content_container)
        val layoutParams = content.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = screenWidth
        if (isRtl(this)) {
            layoutParams.rightMargin = screenWidth
        } else {
            layoutParams.leftMargin = -screenWidth
        }
        content.layoutParams = layoutParams
        // The content scales about the middle of its right edge and the menu about the middle of
        // its left edge, so each shrinks toward the other.
        content.pivotX = screenWidth.toFloat()
        content.pivotY = (screenHeight / 2).toFloat()
        // clipToOutline makes the rounded outlines set during moves actually clip the content.
        content.clipToOutline = true

        val more = findViewById<FrameLayout>(R.id.more_container)
        val moreLayoutParams = more.layoutParams as FrameLayout.LayoutParams
        moreLayoutParams.width = screenWidth
        moreLayoutParams.height = screenHeight
        more.layoutParams = moreLayoutParams
        more.clipToOutline = true

        // A tap on img_menu runs getCloseAnimator, which slides the content to the fully open
        // offset.
        findViewById<FrameLayout>(R.id.img_menu).setOnClickListener {
            getCloseAnimator().start()
        }
        content.findViewById<View>(R.id.restore_area).setOnClickListener {
            if (menuPanel.status == DrawerState.OPENED) {
                getRestoreAnimator().start()
            }
        }
        // setOnClickListener made it clickable: it takes taps only once the menu is open.
        content.findViewById<View>(R.id.restore_area).isClickable = false
    }

    /**
     * Returns how far the menu is open, from 0 to 1. Inside the range it is −leftMargin /
     * contentMaxOffset; it is 0 when the content is right of rest and 1 when it is past the open
     * end. Example: margin −450 with a limit of 900 gives 0.5.
     */
    private fun getRatio(): Float {
        val content = findViewById<ContentLayout>(R.id.content_container)
        val leftMargin = content.marginLeft
        return if (-contentMaxOffset <= leftMargin && leftMargin <= 0) {
            -content.marginLeft * 1f / contentMaxOffset
        } else {
            if (content.marginLeft >= -contentMaxOffset) 0f else 1f
        }
    }

    /**
     * The spring animates a bare FloatValueHolder rather than a view property. Its listener only
     * records the value in offsetAmount, and advanceSettle applies it on the next computeScroll.
     * Within 1 px of the target, it snaps offsetAmount to the target and cancels, so the integer
     * moves can land exactly on an end, which the move methods need in order to finish the settle.
     */
    private fun initSpringAnimation() {
        mSpringAnimation = SpringAnimation(FloatValueHolder())
        mSpringForce = SpringForce()
        mSpringAnimation.setSpring(mSpringForce)
        mSpringAnimation.addUpdateListener { _, value, _ ->
            if (abs(targetOffset - value) < 1) {
                offsetAmount = targetOffset
                mSpringAnimation.cancel()
            } else {
                offsetAmount = value
            }
        }
    }

    private fun resetTouchTracking() {
        downY = 0f
        downX = 0f
        lastY = 0f
        lastX = 0f
    }

    /**
     * Chooses the settle for the active panel at release, in the panel's own position units. For
     * the menu this is the content's distance from rest (0 closed, contentMaxOffset open); for the
     * bottom panel it is the visible height (peek height closed, screenHeight open). Releases
     * slower than slidingThreshold go to slowToSettle and faster ones to shouldSettleOnDrag. With
     * no active panel it returns false.
     */
    private fun trySettle(): Boolean {
        val direction = activePanel?.direction
        velocityTracker?.computeCurrentVelocity(1000)
        val xVelocity = velocityTracker?.xVelocity ?: 0f
        val yVelocity = velocityTracker?.yVelocity ?: 0f

        return if (direction == 0) {
            val content = findViewById<ContentLayout>(R.id.content_container)
            if (abs(xVelocity) < slidingThreshold) {
                slowToSettle(
                    menuPanel,
                    0f,
                    abs(content.marginLeft).toFloat(),
                    contentMaxOffset.toFloat()
                )
            } else {
                shouldSettleOnDrag(
                    xVelocity,
                    0f,
                    abs(content.marginLeft).toFloat(),
                    contentMaxOffset.toFloat()
                )
            }
        } else if (direction == 1) {
            val closedPosition = (screenHeight - moreClosedOffset).toFloat()
            val more = findViewById<FrameLayout>(R.id.more_container)
            if (abs(yVelocity) < slidingThreshold) {
                slowToSettle(
                    morePanel,
                    closedPosition,
                    (screenHeight - more.marginTop).toFloat(),
                    screenHeight.toFloat()
                )
            } else {
                shouldSettleOnDrag(
                    yVelocity,
                    closedPosition,
                    (screenHeight - more.marginTop).toFloat(),
                    screenHeight.toFloat()
                )
            }
        } else {
            false
        }
    }

    /**
     * Keeps the menu tied to the content. Its margin comes from computeMenuMargin, its scale goes
     * from 0.8 to 1 and its alpha from 0.2 to 1 as the open ratio goes from 0 to 1. Example: ratio
     * 0.5 gives scale 0.9 and alpha 0.6.
     */
    private fun updateMenuLayout() {
        val menu = findViewById<FrameLayout>(R.id.menu_container)
        val layoutParams = menu.layoutParams as FrameLayout.LayoutParams
        val content = findViewById<ContentLayout>(R.id.content_container)
        layoutParams.leftMargin = computeMenuMargin(screenWidth + content.marginLeft)
        layoutParams.rightMargin = -layoutParams.leftMargin
        menu.layoutParams = layoutParams
        val ratio = getRatio()
        val scale = 0.19999999f * ratio + 0.8f
        menu.scaleX = scale
        menu.scaleY = scale
        menu.alpha = ratio * 0.8f + 0.2f
    }

    /**
     * Called from computeScroll on each frame. While a settle runs, it moves the active panel by
     * the gap between its current position and the spring's latest value. It uses the same move
     * methods as a drag, so statuses and side views stay in step. Returns whether the settle is
     * still running after that move.
     */
    private fun advanceSettle(): Boolean {
        if (touchState == 2) {
            val direction = activePanel?.direction
            if (direction == 0) {
                // Position is the content's distance from rest, and the first branch handles
                // content right of rest. Example: margin −100 with spring value 150 gives delta
                // −50, so the margin becomes −150.
                val content = findViewById<ContentLayout>(R.id.content_container)
                if (content.marginLeft > 0) {
                    moveLayoutBy((offsetAmount - abs(content.marginLeft)).toInt())
                } else {
                    moveLayoutBy((abs(content.marginLeft) - offsetAmount).toInt())
                }
            } else if (direction == 1) {
                val more = findViewById<FrameLayout>(R.id.more_container)
                // Delta is the visible height minus the spring value. Example: marginTop 1800 on a
                // 2400 px screen (600 visible) with value 700 gives −100, raising the panel.
                moveMoreBy((screenHeight - more.marginTop - offsetAmount).toInt())
            }
        }
        return touchState == 2
    }

    /**
     * Final step of every entry animation. It parks the menu container at its closed margin, tells
     * the view model the layout is visible, switches gesture interception on and reposts both
     * panel states.
     */
    private fun onEnterAnimationEnd() {
        val menu = findViewById<FrameLayout>(R.id.menu_container)
        val layoutParams = menu.layoutParams as FrameLayout.LayoutParams
        layoutParams.leftMargin = menuInitialOffset
        layoutParams.rightMargin = -menuInitialOffset
        menu.layoutParams = layoutParams
        viewModel.visible.postValue(true)
        interceptEnabled = false
        viewModel.assistStatus.postValue(
            AssistViewStatus(
                menuPanel.status,
                morePanel.status
            )
        )
    }

    /**
     * Entry animation used by getEnterAnimator. The content's 0.889 scale and 90 px corner are set
     * when the set is built, not when it starts. The content slides to margin 0 over 933 ms, and
     * after 266 ms it grows to full scale with square corners. After 233 ms the three menu labels
     * slide to the menu's closed offset while fading out, and the settings button slides there
     * too. Every track ends 933 ms after the set starts (266 + 667, 233 + 700, 400 + 533), so
     * slF's end listener runs when the whole entry is done.
     */
    private fun buildEnterAnimator(): AnimatorSet {
        val content = findViewById<ContentLayout>(R.id.content_container)
        content.scaleX = 0.889f
        content.scaleY = 0.889f
        content.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (view != null && outline != null) {
                    outline.setRoundRect(0, 0, view.width, view.height, 90f)
                }
            }
        }
        val animA = ValueAnimator.ofFloat(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_first_content_start).toFloat(),
            screenWidth.toFloat()
        ).apply {
            interpolator = PathInterpolator(0.3f, 0f, 0.2f, 1f)
            duration = 933L
            addUpdateListener {
                val currentOffset = (it.animatedValue as Float) - screenWidth
                val contentLayout = findViewById<ContentLayout>(R.id.content_container)
                val deltaVal = (currentOffset - contentLayout.marginLeft).toInt()
                (contentLayout.layoutParams as FrameLayout.LayoutParams).apply {
                    leftMargin += deltaVal
                    rightMargin = -leftMargin
                    contentLayout.layoutParams = this
                }
            }
        }
        val animB = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = PathInterpolator(0f, 0f, 0.33f, 1f)
            duration = 667L
            addUpdateListener {
                val scale = (it.animatedValue as Float) * 0.111f + 0.889f
                val radius = 1 - (it.animatedValue as Float)
                val contentLayout = findViewById<ContentLayout>(R.id.content_container)
                contentLayout.scaleX = scale
                contentLayout.scaleY = scale
                contentLayout.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        if (view != null && outline != null) {
                            outline.setRoundRect(0, 0, view.width, view.height, radius * 90f)
                        }
                    }
                }
            }
        }
        val menu = findViewById<FrameLayout>(R.id.menu_container)
        val slA = createViewReverseAnimator(
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen),
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen)?.left?.toFloat() ?: 0f,
            menuInitialOffset.toFloat(),
            700L,
            PathInterpolator(0.15f, 0.44f, 0.36f, 1f)
        )
        val slB = createViewReverseAnimator(
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm),
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm)?.left?.toFloat() ?: 0f,
            menuInitialOffset.toFloat(),
            700L,
            PathInterpolator(0.15f, 0.44f, 0.36f, 1f)
        )
        val slC = createViewReverseAnimator(
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover),
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover)?.left?.toFloat() ?: 0f,
            menuInitialOffset.toFloat(),
            700L,
            PathInterpolator(0.15f, 0.44f, 0.36f, 1f)
        )
        val slD = createViewSlideAnimator(
            menu.findViewById<ImageView>(R.id.button_settings),
            menu.findViewById<ImageView>(R.id.button_settings)?.left?.toFloat() ?: 0f,
            menuInitialOffset.toFloat(),
            700L,
            PathInterpolator(0.15f, 0.44f, 0.36f, 1f)
        )
        // The settings button's alpha rises to 0.45 alongside the content slide, then slF brings
        // it back to 0.
        val slE = ValueAnimator.ofFloat(0f, 0.45f).apply {
            interpolator = PathInterpolator(0.67f, 0f, 0.78f, 1f)
            duration = 400L
            addUpdateListener {
                findViewById<FrameLayout>(R.id.menu_container).findViewById<ImageView>(R.id.button_settings)
                    ?.alpha = it.animatedValue as Float
            }
        }
        val slF = ValueAnimator.ofFloat(0.45f, 0f).apply {
            interpolator = PathInterpolator(0.15f, 0.74f, 0.36f, 1f)
            duration = 533L
            addUpdateListener {
                findViewById<FrameLayout>(R.id.menu_container).findViewById<ImageView>(R.id.button_settings)
                    ?.alpha = it.animatedValue as Float
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    onEnterAnimationEnd()
                }
            })
        }
        return AnimatorSet().apply {
            play(animA).with(slE)
            play(slF).after(slE)
            play(animB).after(266L)
            play(slA).with(slB).with(slC).with(slD).after(233L)
            setStartDelay(100L)
        }
    }

    /**
     * Entry animation for an unfolded foldable, using the _fold_screen dimensions. Four stages run
     * in order. First, the content moves at scale 0.889 (267 ms). Second, it moves on while the
     * labels and settings button slide in (483 ms). Third, it shrinks to 0.8971 with corners going
     * to 83.43 px while the menu items shift together (167 ms). Last, it returns to full scale,
     * square corners and margin 0 while the items slide to screenWidth and fade out (433 ms). With
     * the 100 ms delay that totals 1450 ms; floatB ends last and triggers onEnterAnimationEnd.
     */
    private fun createFoldEnterAnimator(): AnimatorSet {
        val animA = createContentAnimator(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_first_content_start_fold_screen)
                .toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_first_content_end_fold_screen)
                .toFloat(),
            267L,
            PathInterpolator(0.33f, 0f, 0.83f, 0.83f),
            0.889f,
            1f
        )
        val animB = createContentAnimator(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_first_content_end_fold_screen)
                .toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_content_end_fold_screen)
                .toFloat(),
            483L,
            PathInterpolator(0f, 0f, 0.3f, 0.88f),
            0.889f,
            1f
        )
        val menu = findViewById<FrameLayout>(R.id.menu_container)
        val slA = createViewSlideAnimator(
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen),
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen).left.toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end_fold_screen)
                .toFloat(),
            483L,
            PathInterpolator(0f, 0f, 0.3f, 0.88f)
        )
        val slB = createViewSlideAnimator(
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm),
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm).left.toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end_fold_screen)
                .toFloat(),
            483L,
            PathInterpolator(0f, 0f, 0.3f, 0.88f)
        )
        val slC = createViewSlideAnimator(
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover),
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover).left.toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end_fold_screen)
                .toFloat(),
            483L,
            PathInterpolator(0f, 0f, 0.3f, 0.88f)
        )
        val menuSettingsStartX = menu.findViewById<ImageView>(R.id.button_settings).left.toFloat()
        val menuSettingsEndX = resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end_fold_screen)
            .toFloat()
        // The settings button slides in while its alpha rises linearly from 0 at its start x to 1
        // at its end x.
        val slD = ValueAnimator.ofFloat(menuSettingsStartX, menuSettingsEndX).apply {
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
            duration = 483L
            addUpdateListener {
                val menuContainer = findViewById<FrameLayout>(R.id.menu_container)
                val settings = menuContainer.findViewById<ImageView>(R.id.button_settings)
                if (settings != null) {
                    val toLeft = it.animatedValue as Float
                    settings.offsetLeftAndRight((toLeft - settings.left).toInt())
                    settings.alpha = ((it.animatedValue as Float) - menuSettingsStartX) / (menuSettingsEndX - menuSettingsStartX)
                }
            }
        }
        val slE = createScaledContentAnimator(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_content_end_fold_screen)
                .toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_third_content_end_fold_screen)
                .toFloat(),
            167L,
            PathInterpolator(0.1f, 0f, 0.74f, 0.68f),
            0.889f,
            0.8971f,
            83.43f
        )
        // All four items move by the delta computed from menu_listen's position, so they keep
        // their spacing; if menu_listen is missing, nothing moves.
        val slF = ValueAnimator.ofFloat(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end_fold_screen)
                .toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_third_menu_end_fold_screen)
                .toFloat()
        ).apply {
            interpolator = PathInterpolator(0.1f, 0f, 0.74f, 0.68f)
            duration = 167L
            addUpdateListener {
                val menuContainer = findViewById<FrameLayout>(R.id.menu_container)
                val listen = menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen)
                if (listen != null) {
                    val toLeft = it.animatedValue as Float
                    val deltaVal = (toLeft - listen.left).toInt()
                    listen.offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm)
                        .offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover)
                        .offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<ImageView>(R.id.button_settings)
                        .offsetLeftAndRight(deltaVal)
                }
            }
        }
        val floatA = createScaledContentAnimator(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_third_content_end_fold_screen)
                .toFloat(),
            screenWidth.toFloat(),
            433L,
            PathInterpolator(0.81f, 0.2f, 0.7f, 1f),
            0.8971f,
            1f,
            0f
        )
        // Alpha for all four items falls linearly from 1 at the third menu end offset to 0 at
        // screenWidth.
        val floatB = ValueAnimator.ofFloat(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_third_menu_end_fold_screen)
                .toFloat(), screenWidth.toFloat()
        ).apply {
            this.interpolator = PathInterpolator(0.81f, 0.2f, 0.7f, 1f)
            duration = 433L
            addUpdateListener {
                val menuContainer = findViewById<FrameLayout>(R.id.menu_container)
                val listen = menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen)
                if (listen != null) {
                    val toLeft = it.animatedValue as Float
                    val deltaVal = (toLeft - listen.left).toInt()
                    val diff =
                        toLeft - resources.getDimensionPixelOffset(R.dimen.animator_enter_third_menu_end_fold_screen)
                    val max =
                        screenWidth.toFloat() - resources.getDimensionPixelOffset(R.dimen.animator_enter_third_menu_end_fold_screen)
                    val alpha = 1f - diff / max
                    listen.offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm)
                        .offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover)
                        .offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<ImageView>(R.id.button_settings)
                        .offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen).alpha = alpha
                    menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm).alpha = alpha
                    menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover).alpha = alpha
                    menuContainer.findViewById<ImageView>(R.id.button_settings).alpha = alpha
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    onEnterAnimationEnd()
                }
            })
        }

        return AnimatorSet().apply {
            play(animA).before(animB)
            play(animB).with(slA).with(slB).with(slC)
                .with(slD)
            play(animB).before(slE)
            play(slE).with(slF)
            play(slE).before(floatA)
            play(floatA).with(floatB)
            setStartDelay(100L)
        }
    }

    /**
     * Entry animation used by getFirstEnterAnimator. It has the same stages and timings as
     * createFoldEnterAnimator, with the non-fold dimensions, and it hands over to that variant
     * when the display is a foldable in the unfolded state.
     */
    private fun createFirstEnterAnimator(): AnimatorSet {
        if (ScreenStatusUtil.instance.isDisplayFold() && ScreenStatusUtil.instance.getScreenStatus() == UIConfig.Status.UNFOLD) {
            return createFoldEnterAnimator()
        }
        val animA = createContentAnimator(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_first_content_start)
                .toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_first_content_end)
                .toFloat(),
            267L,
            PathInterpolator(0.33f, 0f, 0.83f, 0.83f),
            0.889f,
            1f
        )
        val animB = createContentAnimator(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_first_content_end)
                .toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_content_end)
                .toFloat(),
            483L,
            PathInterpolator(0f, 0f, 0.3f, 0.88f),
            0.889f,
            1f
        )
        val menu = findViewById<FrameLayout>(R.id.menu_container)
        val slA = createViewSlideAnimator(
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen),
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen).left.toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end)
                .toFloat(),
            483L,
            PathInterpolator(0f, 0f, 0.3f, 0.88f)
        )
        val slB = createViewSlideAnimator(
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm),
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm).left.toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end)
                .toFloat(),
            483L,
            PathInterpolator(0f, 0f, 0.3f, 0.88f)
        )
        val slC = createViewSlideAnimator(
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover),
            menu.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover).left.toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end)
                .toFloat(),
            483L,
            PathInterpolator(0f, 0f, 0.3f, 0.88f)
        )
        val menuSettingsStartX = menu.findViewById<ImageView>(R.id.button_settings).left.toFloat()
        val menuSettingsEndX = resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end)
            .toFloat()
        val slD = ValueAnimator.ofFloat(menuSettingsStartX, menuSettingsEndX).apply {
            interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1f)
            duration = 483L
            addUpdateListener {
                val menuContainer = findViewById<FrameLayout>(R.id.menu_container)
                val settings = menuContainer.findViewById<ImageView>(R.id.button_settings)
                if (settings != null) {
                    val toLeft = it.animatedValue as Float
                    settings.offsetLeftAndRight((toLeft - settings.left).toInt())
                    settings.alpha = ((it.animatedValue as Float) - menuSettingsStartX) / (menuSettingsEndX - menuSettingsStartX)
                }
            }
        }
        val slE = createScaledContentAnimator(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_content_end)
                .toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_third_content_end)
                .toFloat(),
            167L,
            PathInterpolator(0.1f, 0f, 0.74f, 0.68f),
            0.889f,
            0.8971f,
            83.43f
        )
        val slF = ValueAnimator.ofFloat(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_second_menu_end)
                .toFloat(),
            resources.getDimensionPixelOffset(R.dimen.animator_enter_third_menu_end)
                .toFloat()
        ).apply {
            interpolator = PathInterpolator(0.1f, 0f, 0.74f, 0.68f)
            duration = 167L
            addUpdateListener {
                val menuContainer = findViewById<FrameLayout>(R.id.menu_container)
                val listen = menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen)
                if (listen != null) {
                    val toLeft = it.animatedValue as Float
                    val deltaVal = (toLeft - listen.left).toInt()
                    listen.offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm)
                        .offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover)
                        .offsetLeftAndRight(deltaVal)
                    menuContainer.findViewById<ImageView>(R.id.button_settings)
                        .offsetLeftAndRight(deltaVal)
                }
            }
        }
        val floatA = createScaledContentAnimator(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_third_content_end)
                .toFloat(),
            screenWidth.toFloat(),
            433L,
            PathInterpolator(0.81f, 0.2f, 0.7f, 1f),
            0.8971f,
            1f,
            0f
        )
        val floatB = ValueAnimator.ofFloat(
            resources.getDimensionPixelOffset(R.dimen.animator_enter_third_menu_end)
                .toFloat(), screenWidth.toFloat()
        )
        floatB.interpolator = PathInterpolator(0.81f, 0.2f, 0.7f, 1f)
        floatB.duration = 433L
        floatB.addUpdateListener {
            val menuContainer = findViewById<FrameLayout>(R.id.menu_container)
            val listen = menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen)
            if (listen != null) {
                val toLeft = it.animatedValue as Float
                val deltaVal = (toLeft - listen.left).toInt()
                val diff =
                    toLeft - resources.getDimensionPixelOffset(R.dimen.animator_enter_third_menu_end)
                val max = screenWidth.toFloat() - resources.getDimensionPixelOffset(
                    R.dimen.animator_enter_third_menu_end
                )
                val alpha = 1f - diff / max
                listen.offsetLeftAndRight(deltaVal)
                menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm)
                    .offsetLeftAndRight(deltaVal)
                menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover)
                    .offsetLeftAndRight(deltaVal)
                menuContainer.findViewById<ImageView>(R.id.button_settings)
                    .offsetLeftAndRight(deltaVal)
                menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_listen).alpha = alpha
                menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_calm).alpha = alpha
                menuContainer.findViewById<AdapterOPPOSansTextView>(R.id.menu_discover).alpha = alpha
                menuContainer.findViewById<ImageView>(R.id.button_settings).alpha = alpha
            }
        }
        floatB.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                onEnterAnimationEnd()
            }
        })

        return AnimatorSet().apply {
            play(animA).before(animB)
            play(animB).with(slA).with(slB).with(slC)
                .with(slD)
            play(animB).before(slE)
            play(slE).with(slF)
            play(slE).before(floatA)
            play(floatA).with(floatB)
            setStartDelay(100L)
        }
    }

    /**
     * Slides the content from rest to the fully open offset in 500 ms. On each frame it drives
     * moveLayoutBy with the gap between the current distance and the animated value, so statuses
     * and the menu follow as in a drag. Each frame corrects against the current margin, so
     * truncation to Int does not accumulate.
     */
    private fun getCloseAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, contentMaxOffset.toFloat()).apply {
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
            duration = 500L
            addUpdateListener {
                val value = it.animatedValue as Float
                val content = findViewById<ContentLayout>(R.id.content_container)
                content.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        if (view != null && outline != null) {
                            outline.setRoundRect(0, 0, view.width, view.height, value * 90f / contentMaxOffset)
                        }
                    }
                }
                moveLayoutBy((abs(findViewById<ContentLayout>(R.id.content_container).marginLeft) - value).toInt())
            }
        }
    }

    private val viewCache = HashMap<Int, View?>()

    /**
     * Looks each id up once in this layout and caches the result, null included.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById(id)
        }
    }

    fun resetContent() {
        findViewById<ContentLayout>(R.id.content_container).resetLayout()
    }

    /**
     * Stores from as animMode and hands viewGroup to the content's recordTops.
     */
    fun setContent(from: Int, viewGroup: ViewGroup) {
        animMode = from
        findViewById<ContentLayout>(R.id.content_container).recordTops(viewGroup)
    }

    /**
     * Raises the bottom panel from its closed offset to full screen in 400 ms through moveMoreBy.
     * The callback runs when the animation starts, not when it ends, right after img_menu is
     * hidden. The animator is stored in menuAnimator, which keeps onTouchEvent idle while it runs.
     */
    fun animateMoreOpen(callback: (() -> Unit)?) {
        val animator = ValueAnimator.ofFloat(moreClosedOffset.toFloat(), 0f).apply {
            interpolator = PathInterpolator(0.3f, 0f, 0.2f, 1f)
            duration = 400L
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                moveMoreBy((animatedValue - findViewById<FrameLayout>(R.id.more_container).marginTop).toInt())
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    findViewById<ContentLayout>(R.id.content_container)
                        .findViewById<FrameLayout>(R.id.img_menu).visibility = View.INVISIBLE
                    callback?.invoke()
                }
            })
        }
        animator.start()
        menuAnimator = animator
    }

    /**
     * Always animates the bottom panel from its current top margin to the closed offset; open only
     * decides whether img_more_back is first hidden, with its alpha reset to 1. When the panel is
     * already closed the duration is 0, so the end listener still shows img_menu and runs the
     * callback at once.
     */
    fun animateMoreTo(open: Boolean, callback: (() -> Unit)? = null) {
        if (open) {
            findViewById<FrameLayout>(R.id.img_more_back).visibility = View.INVISIBLE
            findViewById<FrameLayout>(R.id.img_more_back).alpha = 1f
        }
        val more = findViewById<FrameLayout>(R.id.more_container)
        val animDuration = if (more.marginTop.toFloat() == moreClosedOffset.toFloat()) 0L else 400L
        val animator = ValueAnimator.ofFloat(
            more.marginTop.toFloat(),
            moreClosedOffset.toFloat()
        ).apply {
            interpolator = PathInterpolator(0.3f, 0f, 0.2f, 1f)
            duration = animDuration
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                moveMoreBy((animatedValue - findViewById<FrameLayout>(R.id.more_container).marginTop).toInt())
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    findViewById<ContentLayout>(R.id.content_container)
                        .findViewById<FrameLayout>(R.id.img_menu).visibility = View.VISIBLE
                    callback?.invoke()
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
        }
        animator.start()
        moreAnimator = animator
    }

    fun isMenuOpened(): Boolean {
        return menuPanel.status == DrawerState.OPENED
    }

    fun isMoreOpened(): Boolean {
        return morePanel.status == DrawerState.OPENED
    }

    /**
     * Drawing calls computeScroll. While a settle runs, posting another invalidation on the next
     * animation frame keeps the loop going; the invalidate in onTouchEvent's release handling
     * starts it.
     */
    override fun computeScroll() {
        if (advanceSettle()) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Slides the content from its current distance from rest back to 0 in 500 ms via moveLayoutBy,
     * ending with the menu CLOSED. The start distance is read when the animator is built, so a
     * stored instance would start from a stale distance.
     */
    fun getRestoreAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(
            -findViewById<ContentLayout>(R.id.content_container).marginLeft.toFloat(),
            0f
        ).apply {
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
            duration = 500L
            addUpdateListener {
                val value = it.animatedValue as Float
                val content = findViewById<ContentLayout>(R.id.content_container)
                content.outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View?, outline: Outline?) {
                        if (view != null && outline != null) {
                            outline.setRoundRect(0, 0, view.width, view.height, value * 90f / contentMaxOffset)
                        }
                    }
                }
                moveLayoutBy((abs(findViewById<ContentLayout>(R.id.content_container).marginLeft) - value).toInt())
            }
        }
    }

    /**
     * Lifts the closed bottom panel by the guide height over 1 s and locks touch from the start.
     * The lock is released only if this animator is cancelled; otherwise it stays until
     * getGuideHideAnimator's animator ends or is cancelled. Both guide animators read
     * moreClosedOffset when they are built.
     */
    fun getGuideShowAnimator(): ValueAnimator {
        val from = moreClosedOffset.toFloat()
        val guideHeight = resources.getDimensionPixelOffset(R.dimen.listen_enter_guide_height).toFloat()
        return ValueAnimator.ofFloat(from, moreClosedOffset - guideHeight).apply {
            interpolator = PathInterpolator(0.3f, 0f, 0.2f, 1f)
            duration = 1000L
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                moveMoreBy((animatedValue - findViewById<FrameLayout>(R.id.more_container).marginTop).toInt())
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                    touchLocked = false
                }

                override fun onAnimationEnd(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                    touchLocked = true
                }
            })
        }
    }

    /**
     * Lowers the panel from the guide height back to its closed offset. Reaching that offset makes
     * moveMoreBy mark the panel CLOSED and hide it.
     */
    fun getGuideHideAnimator(): ValueAnimator {
        val guideHeight = resources.getDimensionPixelOffset(R.dimen.listen_enter_guide_height).toFloat()
        val closedOffset = moreClosedOffset
        return ValueAnimator.ofFloat(closedOffset - guideHeight, closedOffset.toFloat()).apply {
            duration = 1000L
            interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                moveMoreBy((animatedValue - findViewById<FrameLayout>(R.id.more_container).marginTop).toInt())
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                    touchLocked = false
                }

                override fun onAnimationEnd(animator: Animator) {
                    touchLocked = false
                }

                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
        }
    }

    /**
     * Built on the first call and cached. buildEnterAnimator changes the content's scale and
     * outline at build time, so the first call has a visible effect even before start.
     */
    fun getEnterAnimator(): AnimatorSet? {
        if (enterAnimator == null) {
            enterAnimator = buildEnterAnimator()
        }
        return enterAnimator
    }

    fun getFirstEnterAnimator(): AnimatorSet? {
        if (firstEnterAnimator == null) {
            firstEnterAnimator = createFirstEnterAnimator()
        }
        return firstEnterAnimator
    }

    /**
     * Stops a running entry animation, so its frame updates stop once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        firstEnterAnimator?.cancel()
        enterAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Watches the gesture before children get it and returns true only once touchState is 1
     * (dragging); after that, events go to onTouchEvent. Nothing is intercepted before an entry
     * animation has finished, or while the bottom panel is settling.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        if (event == null
            || interceptEnabled
            || (touchState == 2 && activePanel == morePanel)
        ) {
            RelaxLogger.d("RelaxLayout", "onInterceptTouchEvent start return false")
            return false
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)
        val actionIndex = event.actionIndex
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = event.getPointerId(0)
                downX = event.x
                downY = event.y
                lastX = downX
                lastY = downY
                // A new gesture arms tracking only when both panels are at rest; if either is
                // still moving, touchState keeps its value.
                if ((menuPanel.status == DrawerState.CLOSED || menuPanel.status == DrawerState.OPENED)
                    && (morePanel.status == DrawerState.CLOSED || morePanel.status == DrawerState.OPENED)
                ) {
                    touchState = 0
                }
            }
            MotionEvent.ACTION_UP -> {
                resetTouchTracking()
                if (touchState != 2) {
                    touchState = -1
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(pointerId)
                val dx = event.getX(pointerIndex) - downX
                val dy = event.getY(pointerIndex) - downY
                // The panel choice is recomputed on every move from the offset since the down
                // point, so a gesture can be claimed late. The y passed in is the first pointer's,
                // not the tracked pointer's. This replaces touchState, so a move during a menu
                // settle stops advanceSettle and leaves the content where the spring had put it.
                activePanel = filterPanel(resolveReleasePanel(event.y, dx, dy))
                touchState = if (activePanel != null && exceedsDragSlop(dx, dy)) 1 else 0
                // A panel already mid-motion is taken over at once, without waiting for the slop.
                if (activePanel?.status == DrawerState.CLOSING || activePanel?.status == DrawerState.OPENING) {
                    touchState = 1
                }
                lastX = event.getX(pointerIndex)
                lastY = event.getY(pointerIndex)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerId = event.getPointerId(actionIndex)
                downX = event.getX(actionIndex)
                downY = event.getY(actionIndex)
                lastX = downX
                lastY = downY
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (event.getPointerId(actionIndex) == pointerId) {
                    // When the tracked finger lifts, tracking moves to the other of the first two
                    // pointers, and that pointer's position becomes the new origin so the next
                    // delta does not jump.
                    val newIndex = if (actionIndex == 0) 1 else 0
                    pointerId = event.getPointerId(newIndex)
                    downX = event.getX(newIndex)
                    downY = event.getY(newIndex)
                    lastX = downX
                    lastY = downY
                }
            }
        }

        return touchState == 1
    }

    /**
     * Runs setupPanels after the first layout; its layout param changes request one more layout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!laidOut) {
            setupPanels()
            laidOut = true
        }
    }

    /**
     * Moves the active panel with the finger after interception, or when no child took the touch.
     * It refuses events during a spring settle, while animateMoreOpen or animateMoreTo runs, and
     * during the guide lock while the menu is closed. Otherwise it returns true, which keeps the
     * rest of the gesture coming here.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null || touchState == 2) {
            return false
        }
        if (moreAnimator?.isRunning == true || menuAnimator?.isRunning == true) {
            return false
        }
        if (touchLocked && menuPanel.status == DrawerState.CLOSED) {
            return false
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(event)
        val actionIndex = event.actionIndex
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pointerId = event.getPointerId(0)
                downX = event.x
                downY = event.y
                lastX = downX
                lastY = downY
            }
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(pointerId)
                val direction = activePanel?.direction
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)
                // Each move applies the change since the previous event along the panel's axis.
                // Truncation to Int drops sub-pixel motion, while lastX and lastY still advance by
                // the full amount.
                if (direction == 0) {
                    moveLayoutBy((x - lastX).toInt())
                } else if (direction == 1) {
                    moveMoreBy((y - lastY).toInt())
                }
                lastX = x
                lastY = y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Only a real drag settles, and invalidate starts the computeScroll loop that
                // applies the spring. The tracker is recycled only after settling because settleTo
                // reads its velocity.
                if (touchState == 1) {
                    if (!trySettle()) {
                        RelaxLogger.d("RelaxLayout", "trySettling Failed")
                    }
                    invalidate()
                }
                velocityTracker?.recycle()
                velocityTracker = null
                resetTouchTracking()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerId = event.getPointerId(actionIndex)
                downX = event.getX(actionIndex)
                downY = event.getY(actionIndex)
                lastX = downX
                lastY = downY
            }
            MotionEvent.ACTION_POINTER_UP -> {
                if (event.getPointerId(actionIndex) == pointerId) {
                    val newIndex = if (actionIndex == 0) 1 else 0
                    pointerId = event.getPointerId(newIndex)
                    downX = event.getX(newIndex)
                    downY = event.getY(newIndex)
                    lastX = downX
                    lastY = downY
                }
            }
        }

        return true
    }

    companion object
}

// The margins read from the layout params, as core-ktx's View.marginLeft / marginTop do (its
// top-level Kotlin functions are not visible to this build's compiler).
private val View.marginLeft: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0

private val View.marginTop: Int
    get() = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
