/*
 * A COUIRecyclerView whose vertical drag slows as the accumulated drag distance grows while the
 * list is away from both ends. A scroll listener sums dragged dy into mTotalSlideY. On each move,
 * onTouchEvent checks reachedTop and reachedBottom. At an edge it calls setOverScrollEnable(true)
 * and resets the coefficient to 1. Otherwise it disables over-scroll and derives a coefficient
 * from mTotalSlideY, which offsetChildrenVertical multiplies into every child offset. Vertical
 * flings are suppressed, and over-scroll positions are reported to onOverScrollListener as deltas.
 */
package com.coloros.relax.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.utils.RelaxLogger
import com.coloros.map.common.utils.ScreenUtils
import com.coloros.map.customview.ScrollYLinearLayoutManager
import kotlin.math.abs
import kotlin.math.sign

class CityVoiceRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : COUIRecyclerView(context, attrs) {

    /**
     * Accumulated drag distance, with the opposite sign to RecyclerView's dy. Only frames scrolled
     * while the state is DRAGGING count, so settling does not change it.
     */
    var mTotalSlideY: Int = 0
    /**
     * Previous scrollY seen by onOverScrolled, used to turn absolute over-scroll positions into
     * per-call deltas.
     */
    private var lastScrollY = 0

    /**
     * 阻尼开始的位置
     */
    private var dampingStartY: Float =
        ScreenUtils.getScreenHeight(context) / 2f

    /**
     * 阻尼效果的最大位置
     */
    private var maxSlideY: Float =
        ScreenUtils.getScreenHeight(context) * 5 / 6f

    /**
     * 有效量程的范围
     */
    private var dampingRange: Float = maxSlideY - dampingStartY

    /**
     * 阻尼系数，1 代表无阻尼，0 代表阻尼全开*/
    private var dampingCoefficient: Float = DAMPING_COEFFICIENT_DEFAULT

    /**
     * 阻尼系数变化时的监听器
     */
    var mOnDampingCoefficientChangeListener: OnDampingCoefficientChangeListener? = null

    /**
     * 过滚时的监听器
     */
    var onOverScrollListener: OnOverScrollListener? = null
    private val scrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Zero-distance callbacks are skipped.
            if (dy != 0 && scrollState == SCROLL_STATE_DRAGGING) {
                mTotalSlideY -= dy
            }
        }


    }

    init {
        addOnScrollListener(scrollListener)

    }

    /**
     * 检查当前可见的第一个元素的顶部是否到达了 RecyclerView 的内容起始位置。
     * 非精确测量，如果顶部距离在 1px 以内会被认为是到达。
     */
    private fun reachedTop(): Boolean {
        // A layout manager that is not linear yields NO_POSITION here.
        val layoutManager = layoutManager as? LinearLayoutManager
        val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        // 如果第一个可见的 item 不是第 0 个
        if (firstVisibleItemPosition != 0 && adapter?.itemCount != 0) {
            return false
        }

        // With no children, childTop falls back to 0 and the list counts as being at the top.
        val child = if (childCount > 0) getChildAt(0) else null
        val childTop = child?.top ?: 0
        RelaxLogger.debug("CityVoiceRecyclerView", "reachedTop child top: $childTop")
        // The -1 tolerance accepts a first child that sits up to one pixel above the content
        // start.
        return childTop >= -1
    }

    /**
     * 检查当前可见的最后一个元素的底部是否到达了 RecyclerView 的内容终止位置。
     * 非精确测量，如果与内容终止位置相距 1px 以内会被认为到达。
     */
    private fun reachedBottom(): Boolean {
        val layoutManager = layoutManager as LinearLayoutManager
        // An empty adapter gives -1, the same as NO_POSITION. The comparison below then passes,
        // getChildAt(-1) returns null, and the method reports the bottom as reached.
        val lastAdapterPosition = (adapter?.itemCount ?: 0) - 1
        val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()

        // 检查最后一个可见的 item 是否为适配器中的最后一个item
        if (lastVisiblePosition != lastAdapterPosition) {
            return false
        }

        // 获取最后一个可见的 item 的 View
        val lastVisibleView = getChildAt(
            (lastVisiblePosition - layoutManager.findFirstVisibleItemPosition()).coerceAtMost(childCount - 1)
        )
        val lastVisibleViewBottom = layoutManager.getDecoratedBottom(lastVisibleView ?: return true)
        RelaxLogger.debug(
            "CityVoiceRecyclerView",
            "reachedBottom child bottom: $lastVisibleViewBottom other: ${(bottom - top)}"
        )
        // bottom - top is this view's own height; a child bottom up to one pixel past it still
        // counts.
        return lastVisibleViewBottom <= (bottom - top) + 1
    }


    private fun resetDamping() {
        setDampingCoefficient(DAMPING_COEFFICIENT_DEFAULT)
    }

    private fun setDampingCoefficient(damping: Float) {
        // The listener runs before the field changes, so during the callback dampingCoefficient
        // still holds the old value.
        mOnDampingCoefficientChangeListener?.onDampingCoefficientChanged(damping)
        dampingCoefficient = damping
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // 禁用 RecyclerView 的纵向快速滑动
        return super.fling(velocityX, 0)
    }

    companion object {
        /**
         * 无阻尼效果，全速滑动
         */
        private const val DAMPING_COEFFICIENT_DEFAULT = 1f

    }

    override fun offsetChildrenVertical(dy: Int) {
        var finalOffset = dy
        // For example, a coefficient of 0.5 turns dy -30 into -15. toInt truncates toward zero, so
        // dy 1 becomes 0, and a coefficient of 0 stops child movement entirely.
        if (dampingCoefficient != DAMPING_COEFFICIENT_DEFAULT) {
            finalOffset = (finalOffset * dampingCoefficient).toInt()
        }
        RelaxLogger.debug(
            "CityVoiceRecyclerView",
            "finalOffset $finalOffset mDampingCoefficient $dampingCoefficient"
        )
        super.offsetChildrenVertical(finalOffset)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // Without a listener, lastScrollY is not updated either.
        onOverScrollListener?.apply {
            val yOffset = scrollY - lastScrollY
            // The direction comes from the sign of the absolute scrollY, not from the delta. A
            // move from -25 to -40 reports onScrolledUp(-15).
            if (scrollY < 0) {
                onScrolledUp(yOffset)
            } else {
                onScrolledDown(yOffset)
            }
            lastScrollY = scrollY
        }

    }

    interface OnDampingCoefficientChangeListener {
        fun onDampingCoefficientChanged(damping: Float)
    }

    interface OnOverScrollListener {
        fun onScrolledUp(distance: Int)
        fun onScrolledDown(distance: Int)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        val scrollYLayoutManager = layoutManager as? ScrollYLinearLayoutManager
        // 滑动开启时，才允许此逻辑的发生；
        if (scrollYLayoutManager != null && scrollYLayoutManager.canScrollVertically()) {
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    // 根据 滑动边界的位置，来控制是否是容器自己滑动，还是基于阻尼效果的 oneScroll;
                    val reachedTop = reachedTop()
                    val reachedBottom = reachedBottom()
                    if (reachedTop || reachedBottom) {
                        // 到达边界，重置阻尼系数，开启过滚能力
                        setOverScrollEnable(true)
                        resetDamping()
                    } else {
                        // 未到达边界，关闭过滚能力，改为前端计算的阻尼效果；
                        setOverScrollEnable(false)
                        // Example with a 2400 px screen: damping starts at 1200, the maximum is
                        // 2000 and the range is 800. |mTotalSlideY| 1600 gives 1 - 400/800 = 0.5.
                        // At 2000 or more, the total is pinned to ±2000 and the coefficient
                        // becomes 0. At 1200 or less, the coefficient is left unchanged.
                        val totalYAbs = abs(mTotalSlideY).toFloat()
                        if (totalYAbs >= maxSlideY) {
                            mTotalSlideY = (sign(mTotalSlideY.toFloat()) * maxSlideY).toInt()
                            setDampingCoefficient(0f)
                        } else if (totalYAbs > dampingStartY) {
                            setDampingCoefficient(1 - (totalYAbs - dampingStartY) / dampingRange)
                        }
                    }

                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // Lifting or cancelling the gesture restores full-speed movement.
                    resetDamping()
                }
            }
        }

        return super.onTouchEvent(event)
    }

}
