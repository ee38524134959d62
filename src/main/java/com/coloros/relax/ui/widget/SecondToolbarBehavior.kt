/*
 * Fades in and widens a divider line inside an AppBarLayout as the content below it scrolls, based
 * on the on-screen y of the content's first visible child. The first qualifying vertical nested
 * scroll measures the app bar, finds the divider and derives the thresholds. It then hooks a
 * scroll listener on the target, and every scroll event calls updateDivider. updateDivider reads
 * the late-initialized views, and listeners are only registered after they are set.
 */
package com.coloros.relax.ui.widget

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.relax.R
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class SecondToolbarBehavior : CoordinatorLayout.Behavior<AppBarLayout>, AbsListView.OnScrollListener {
  //y of screen
  private var screenY = 0
  private var firstVisibleChild: View? = null
  private var scrollOffset = 0
  private var currentOffset: Int = 0

  //margin
  private var commonMargin = 0
  private var appBarHeight = 0
  /**
   * These are screen-y bounds derived from the app bar height: alpha ramps between
   * collapseThreshold and appBarHeight, and width ramps between dividerChangeStart and
   * dividerChangeEnd.
   */
  private var collapseThreshold = 0
  private var alphaRangeOffset = 0
  private var dividerChangeStart = 0
  private var dividerChangeEnd = 0
  private var dividerWidthOffset = 0
  private var dividerAlpha: Float = 0f
  private var dividerWidthRatio: Float = 0f
  private lateinit var dividerView: View
  private lateinit var scrollView: View
  private lateinit var resources: Resources
  private var dividerLayoutParams: AppBarLayout.LayoutParams? = null
  // to get location on the screen
  private val screenLocation = IntArray(2)
  /**
   * A single shared instance, so the remove-then-add in onStartNestedScroll never registers it
   * twice.
   */
  private val recyclerScrollListener = object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = updateDivider()
  }

  constructor() : super()

  /**
   * Only this constructor loads the dimension offsets; the no-argument one leaves them at zero.
   */
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    readDimensions(context)
  }

  private fun readDimensions(context: Context) {
    resources = context.resources
    commonMargin = resources.getDimensionPixelOffset(R.dimen.common_margin)
    alphaRangeOffset = resources.getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset)
    dividerWidthOffset = resources.getDimensionPixelOffset(R.dimen.divider_width_change_offset)
  }

  /**
   * Uses the first VISIBLE child of the scroll view, or the view itself when it has none or is not
   * a ViewGroup, and maps its screen y to divider alpha and side margins.
   */
  private fun updateDivider() {
    firstVisibleChild = null
    val scrollViews = scrollView
    if (scrollViews is ViewGroup && scrollViews.childCount > 0) {
      for (i in 0 until scrollViews.childCount) {
        if (scrollViews.getChildAt(i).visibility == View.VISIBLE) {
          firstVisibleChild = scrollViews.getChildAt(i)
          break
        }
      }
    }
    if (firstVisibleChild == null) {
      firstVisibleChild = scrollView
    }
    firstVisibleChild?.let {
      it.getLocationOnScreen(screenLocation)
      screenY = screenLocation[1]

      // change alpha
      scrollOffset = 0
      // With appBarHeight 200 and alphaRangeOffset 50 the threshold is 150: screenY 180 gives
      // offset 20 and alpha 0.4, above 200 gives alpha 0, and at or below 150 gives alpha 1.
      scrollOffset = if (screenY < collapseThreshold) {
        alphaRangeOffset
      } else if (screenY > appBarHeight) {
        0
      } else {
        appBarHeight - screenY
      }
      currentOffset = scrollOffset
      dividerAlpha = if (screenY > collapseThreshold) {
        abs(scrollOffset).toFloat() / alphaRangeOffset
      } else {
        1.0F
      }
      dividerView.alpha = dividerAlpha

      // change width
      scrollOffset = 0
      // With commonMargin 24, dividerWidthOffset 40 and dividerChangeEnd 180, screenY 160 gives
      // ratio 0.5 and a margin of 12 per side, so the divider widens as the content rises.
      scrollOffset = if (screenY < dividerChangeStart) {
        dividerWidthOffset
      } else if (screenY > dividerChangeEnd) {
        0
      } else {
        dividerChangeEnd - screenY
      }
      currentOffset = scrollOffset
      dividerWidthRatio = abs(scrollOffset).toFloat() / dividerWidthOffset
      dividerLayoutParams?.run {
        setMargins((commonMargin * (1 - dividerWidthRatio)).toInt(), topMargin,
            (commonMargin * (1 - dividerWidthRatio)).toInt(), bottomMargin)
      }
      // Reassigning the layout params requests a layout so the new margins apply.
      dividerView.layoutParams = dividerLayoutParams
      return
    }
  }

  override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
    // This passes only when the app bar is at least as tall as the space the scrolling child
    // leaves free in the coordinator.
    if (axes and View.SCROLL_AXIS_VERTICAL != 0 && coordinatorLayout.height - directTargetChild.height <= child.height) {
      // first time, init child view params
      if (appBarHeight <= 0) {
        // appBarHeight acts as the initialized flag, so views and thresholds are captured once,
        // from the first target.
        appBarHeight = child.measuredHeight
        scrollView = target
        dividerView = child.findViewById(R.id.divider_line)
        dividerLayoutParams = dividerView.layoutParams as AppBarLayout.LayoutParams
        collapseThreshold = appBarHeight - alphaRangeOffset
        dividerChangeEnd = appBarHeight - resources.getDimensionPixelOffset(R.dimen.divider_width_start_count_offset)
        dividerChangeStart = dividerChangeEnd - dividerWidthOffset
      }
      //register listener
      when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // On API 23 and above any View takes this listener; older versions only hook AbsListView
        // or COUIRecyclerView targets.
        true -> target.setOnScrollChangeListener { _, _, _, _, _ -> updateDivider() }
        else -> when (target) {
          is AbsListView -> target.setOnScrollListener(this)
          is COUIRecyclerView -> {
            target.removeOnScrollListener(recyclerScrollListener)
            target.addOnScrollListener(recyclerScrollListener)
          }
          else -> {
          }
        }
      }
    }
    // Always declines, so the behavior uses this callback only to hook listeners and never
    // receives the nested scroll itself.
    return false
  }

  override fun onScroll(absListView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    updateDivider()
  }

  /**
   * The scroll state is ignored; onScroll alone drives the divider.
   */
  override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {}
}
