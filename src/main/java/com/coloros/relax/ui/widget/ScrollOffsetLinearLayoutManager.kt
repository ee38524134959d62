package com.coloros.relax.ui.widget

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ViewUtils

/**
 * This class is used to calculate the scrollY distance of a recyclerview.
 */
open class ScrollOffsetLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
  /**
   * Cached size per adapter position, filled on each layout pass and read back to sum the space
   * scrolled past.
   */
  private val itemSizes = SparseArray<Int>()

  private fun cacheHeight(i: Int, view: View) {
    val lp = view.layoutParams
    val margin = when (lp) {
      is ViewGroup.MarginLayoutParams ->
        lp.topMargin + lp.bottomMargin
      else -> 0
    }

    // Stores height, which already holds the padding, plus vertical margins; a child 100 tall
    // with 4 margin on each side is stored as 108.
    itemSizes.put(i, view.height + margin)

    return
  }

  private fun cacheWidth(i: Int, view: View) {
    val lp = view.layoutParams
    val margin = when (lp) {
      is ViewGroup.MarginLayoutParams ->
        lp.leftMargin + lp.rightMargin
      else -> 0
    }

    itemSizes.put(i, view.width + margin)

    return
  }

  /**
   * After each layout pass, recaches the size of every attached child by its adapter position.
   */
  override fun onLayoutCompleted(state: RecyclerView.State?) {
    super.onLayoutCompleted(state)

    // With no children there is nothing to cache.
    if (childCount <= 0) {
      return
    }

    for (i in 0 until childCount) {
      val view = getChildAt(i) ?: continue
      if (orientation == RecyclerView.VERTICAL) {
        cacheHeight(getPosition(view), view)
      } else {
        cacheWidth(getPosition(view), view)
      }
    }
  }

  private fun getViewOffset(childView: View): Int {
    return if (orientation == RecyclerView.VERTICAL) {
      val lp = childView.layoutParams
      val margin = if (lp is ViewGroup.MarginLayoutParams) lp.topMargin else 0
      -childView.y.toInt() + margin + paddingTop
    } else {
      if (ViewUtils.isRtl(childView)) {
        val lp = childView.layoutParams
        val margin = if (lp is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(lp) else 0
        val difference = childView.right + margin + paddingStart - (childView.parent as View).width
        difference
      } else {
        val lp = childView.layoutParams
        val margin = if (lp is ViewGroup.MarginLayoutParams) MarginLayoutParamsCompat.getMarginStart(lp) else 0
        -childView.x.toInt() + margin + paddingStart
      }
    }
  }

  // Sum of the cached sizes before the first visible item plus that item's own offset.
  fun getScrollOffset(): Int {
    // With no children the offset cannot be computed, so NO_POSITION is returned instead of a
    // distance.
    if (childCount <= 0) {
      return RecyclerView.NO_POSITION
    }

    val firstVisiblePosition: Int = findFirstVisibleItemPosition()
    val firstVisibleItem: View? = findViewByPosition(firstVisiblePosition)

    // The first visible position may have no attached view, in which case the offset is reported
    // as 0.
    if (firstVisibleItem == null) {
      return 0
    }

    RelaxLogger.debug("CustomFragment", "First visible position $firstVisiblePosition")

    val pastSpaceChange: Int = getViewOffset(firstVisibleItem)
    var resultHeight = 0
    // For position 3 with cached sizes 124, 124 and 80, the sum is 328 before the item's own
    // offset is added; uncached positions count as 0.
    val intRange: IntRange = 0 until firstVisiblePosition
    // The range is checked first because reduce throws on an empty list, which happens when the
    // first visible position is 0.
    if (!intRange.isEmpty()) {
      resultHeight = intRange.map { posItem ->
        itemSizes.get(posItem) ?: 0
      }.reduce { accumulator, itemHeight ->
        accumulator + itemHeight
      }
    }
    return resultHeight.let { result ->
      result + pastSpaceChange
    }

  }

  /** When false, the list neither scrolls by touch nor by fling. */
  private var scrollEnabled = true

  fun setScrollEnabled(enabled: Boolean) {
    scrollEnabled = enabled
  }

  override fun canScrollVertically() = scrollEnabled && super.canScrollVertically()

  override fun canScrollHorizontally() = scrollEnabled && super.canScrollHorizontally()
}
