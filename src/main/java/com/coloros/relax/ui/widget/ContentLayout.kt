/*
 * A frame that inflates its own content, then moves tagged children upward and fades them as a
 * scroll distance grows, restoring them at zero or below. recordTops stores the top of each direct
 * child of a given group tagged "Relax_Animation". After resetLayout, the next onLayout overwrites
 * those stored tops with the laid-out positions. applyScrollOffset compares each stored top with
 * the view's current top and shifts the view through moveView. recordTops must run first; with an
 * empty map nothing moves.
 */
package com.coloros.relax.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import com.coloros.relax.R

class ContentLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Pixel dimension giving the scroll distance at which children reach their gathering point and
     * become fully transparent.
     */
    private val maxMoveHeight : Int
    /**
     * False until the first layout after resetLayout; gates the re-recording of tops in onLayout.
     */
    private var laidOut = false

    /**
     * 用于控制滑动时，子 View 移动的距离
     */
    private val offsetDivisor = 6f


    init {
        View.inflate(context, R.layout.relax_content_layout, this)
        paint.style = Paint.Style.FILL
        paint.color = Color.BLACK
        maxMoveHeight = context.resources.getDimensionPixelOffset(R.dimen.child_view_move_max_height)
    }

    /**
     * 重新布局，并在布局时重新记录子 View 的初始 top
     */
    fun resetLayout() {
        laidOut = false
        requestLayout()
    }

    /**
     * 基于滚动的 totalScrollY，计算当前每个子View 的位移
     */
    fun applyScrollOffset(totalScrollY: Int) {
        /**
         * 子 View 向上聚集时的最大位移
         */
        val maxOffset = maxMoveHeight / offsetDivisor
        /**
         * 子 View 需要移动的距离
         */
        var containerOffset: Float
        /**
         * 子 View 的透明度渐变比率
         */
        var alphaRatio: Float
        for ((view, beforeAnimTopY) in originalTops) {

            // Example with maxMoveHeight 600, so maxOffset is 100. A view at its recorded top with
            // totalScrollY 300 gets containerOffset -50 and finalTop top - 8. It moves up by 50,
            // and its alpha is the interpolated value of 0.5.
            containerOffset = -totalScrollY / offsetDivisor - view.top + beforeAnimTopY
            /**
             * 子View 归位后的 top 位置
             */
            val finalTop = view.top + (containerOffset / offsetDivisor).toInt()
            // Zero or negative scroll returns every view to its recorded top at full opacity.
            if (totalScrollY <= 0) {
                //向下滑动时的处理
                if (view.top != beforeAnimTopY) {
                    // Downward scrolling moves views back to their recorded top.
                    moveView(view, beforeAnimTopY - view.top)
                }
                alphaRatio = 1f
            } else {
                // 向上滑动时的处理
                if (totalScrollY >= maxMoveHeight) {
                    // 当前已经到达动画滑动的最远距离
                    if (view.top < beforeAnimTopY - maxOffset) {
                        // 子 View 在父容器上方的聚集点
                        moveView(
                            view,
                            beforeAnimTopY - maxOffset.toInt() - view.top
                        )
                    }
                    alphaRatio = 0f

                } else { // 计算当前子View的移动距离
                    if (finalTop <= beforeAnimTopY) {
                        // A view already above the gathering point gets an offset that places it
                        // exactly on that point.
                        if (view.top < beforeAnimTopY - maxOffset) {
                            // 子 View 在父容器上方的聚集点
                            containerOffset = (beforeAnimTopY -
                                    maxOffset.toInt() - view.top).toFloat()
                        }
                        moveView(view, containerOffset.toInt())
                    } else {
                        // When finalTop would lie below the recorded top, the view snaps back to
                        // the recorded top.
                        moveView(view, beforeAnimTopY - view.top)
                    }

                    // Fades from 1 toward 0 as the remaining fraction of maxMoveHeight shrinks,
                    // shaped by the (0, 0, 0.15, 1) curve.
                    alphaRatio =
                        interpolator.getInterpolation((maxMoveHeight - totalScrollY) * 1f / maxMoveHeight)
                }
            }
            // 子 View 透明度的渐变
            view.alpha = alphaRatio
        }
    }

    private val interpolator = PathInterpolator(0f, 0f, 0.15f, 1f)

    /**
     * 底部标题通过调整 bottomMargin 移动，其他 View 直接位移
     */
    fun moveView(view: View, dy: Int) {
        if (view is RelaxTitleView) {
            // The view with id bottom_title is the one changed, not the view argument. Reducing
            // its bottomMargin by dy and reassigning the layout params requests a new layout.
            val titleCon = findViewById<RelaxTitleView>(R.id.bottom_title)
            val layoutParams = titleCon.layoutParams as FrameLayout.LayoutParams
            layoutParams.bottomMargin -= dy
            findViewById<RelaxTitleView>(R.id.bottom_title).layoutParams = layoutParams
        } else {
            // Shifts the view's position directly, without a layout pass.
            view.offsetTopAndBottom(dy)
        }
    }

    /*-- 记录子 View 初始化的 Top 位置，以此做滑动计算时的根据 ---*/

    /**
     * 记录子View 最初的  top
     */
    private val originalTops: MutableMap<View, Int> = HashMap()

    fun recordTops(targetView: ViewGroup) {
        // Cleared first, so views recorded from an earlier group do not stay animated.
        originalTops.clear()
        for (index in 0 until targetView.childCount) {
            val view = targetView.getChildAt(index)
            // == on the tag compares with equals, so any tag equal to the string matches.
            if (view.tag == ANIMATION_TAG) {
                originalTops[view] = view.top
            }
        }
    }

    fun clearRecorded() {
        originalTops.clear()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super has placed the children, so the stored tops are the new laid-out
        // positions. Only views already in the map are updated.
        if (!laidOut) {
            for (child in originalTops.keys) {
                originalTops[child] = child.top
            }
            laidOut = true
        }
    }

    companion object {
        private const val ANIMATION_TAG = "Relax_Animation"
    }

}
