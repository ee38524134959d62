package com.coloros.relax.ui.widget

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.utils.RelaxLogger
import kotlin.math.abs

/**
 * Snaps a vertical RecyclerView to an item once scrolling becomes idle.
 * The slide distance recorded before IDLE decides which visible item becomes the snap target.
 */
class CityVoiceSnapHelper {

  private var recyclerView: RecyclerView? = null
  private val scrollListener: RecyclerView.OnScrollListener by lazy {
    object : RecyclerView.OnScrollListener() {
      // Tracks dragging and movement between scroll state changes.
      private val toggleGuard = ToggleGuard()

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // the list actually moved
        if (dy != 0) {
          // Set only on real movement, so a drag that never moves the list does not trigger a
          // snap.
          toggleGuard.setArmed(true)
        }
      }

      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
          // The list has stopped scrolling
          RecyclerView.SCROLL_STATE_IDLE -> {
            RelaxLogger.debug(SNAPHELPERTAG, "SCROLL_STATE_IDLE ")
            // Snapping only happens after both a drag and movement since the last snap.
            if (!toggleGuard.consume()) {
              // Nothing to snap.
              return
            }
            this@CityVoiceSnapHelper.recyclerView?.apply {
              // take the slide distance and reset it
              totalScrollY = (this as CityVoiceRecyclerView).mTotalSlideY
              this.mTotalSlideY = 0

              // Reset the guard flags.
              toggleGuard.setConfirmed(false)
              toggleGuard.setArmed(false)

              // Snap to the target item.
              RelaxLogger.debug(SNAPHELPERTAG, "snapToTargetExistingView start ")
              snapToTargetExistingView()
            }
          }
          RecyclerView.SCROLL_STATE_SETTLING -> {
            RelaxLogger.debug(SNAPHELPERTAG, "SCROLL_STATE_SETTLING ")
          }
          RecyclerView.SCROLL_STATE_DRAGGING -> {
            RelaxLogger.debug(SNAPHELPERTAG, "SCROLL_STATE_DRAGGING")
            // Set when the user starts dragging.
            toggleGuard.setConfirmed(true)
          }
        }
      }
    }
  }


  private var itemHeightDecorated = 0
  private var totalScrollY = 0
  private var snapThreshold = 0f


  private var verticalHelper: OrientationHelper? = null

  fun attachToRecyclerView(recyclerView: RecyclerView?, itemHeight: Int, threshold: Float) {
    // Reattaching the same view does nothing, which keeps the listener from being added twice.
    if (this.recyclerView == recyclerView) {
      return
    }
    // Detaches from the previous view before switching so it no longer drives snaps.
    this.recyclerView?.removeOnScrollListener(scrollListener)
    this.recyclerView = recyclerView
    this.itemHeightDecorated = itemHeight
    this.snapThreshold = threshold
    if (recyclerView != null) {
      this.recyclerView?.addOnScrollListener(scrollListener)
      // Snaps right away so the list starts aligned to an item.
      snapToTargetExistingView()
    }
  }


  private fun snapToTargetExistingView() {
    recyclerView?.let { safeRecyclerView ->
      //Obtain instances of RecyclerView.LayoutManager.
      val layoutManager = safeRecyclerView.layoutManager ?: return
      //Find the view to snap to.
      findSnapView(layoutManager)?.run {
        // Distance this view has to scroll to be snapped.
        calculateDistance(layoutManager, this).let { snapDistance ->
          RelaxLogger.debug("CityVoiceSnapHelper", "snapToTargetExistingView" + " snapDistance: " + snapDistance)
          // A zero distance means the view is already aligned, so no scroll is started.
          if (snapDistance != 0) {
            safeRecyclerView.smoothScrollBy(0, snapDistance, null, calculateDuration(snapDistance))
          }
        }
      }
    }
  }

  /**
   * How to calculate the length of animation movement
   */
  private fun calculateDuration(dy: Int): Int {
    val containerSize = recyclerView?.height ?: 0
    // Duration grows with distance relative to view height: a 400 move in an 800 tall view gives
    // (0.5 + 1) * 300 = 450, plus 150 is 600, capped at 2000. If the height is 0 the division
    // gives infinity and the cap applies.
    val result = (((abs(dy).toFloat() / (containerSize ) + 1) * LAYOUT_DURATION).toInt())
    RelaxLogger.debug("CityVoiceSnapHelperDURATION", "containerSize " + containerSize
        + " dy " + dy + " duration " + result)
    return ((result + SOLID_DURATION)
        .coerceAtMost(MAX_TIME_OUT))
  }

  /**
   * Only LinearLayoutManager is handled; other layout managers give no snap target.
   */
  private fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
    if (layoutManager is LinearLayoutManager) {
      // Check if this is the first project item in the list
      if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
        return null
      }
      // Check if this is the last item in the list.
      if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
        return null
      }
      // Current recyclerView state
      val snapState = computeSnapState()
      var snapViewPosition = RecyclerView.NO_POSITION
      // Short upward swipes and long downward swipes move to the item after the first visible one;
      // the other cases keep the first visible item, and a small positive swipe uses the first
      // fully visible item.
      when (snapState) {
        SwipeDirection.SWIPE_UP_LESS_THAN_ONE_ITEM,
        SwipeDirection.SWIPE_DOWN_MORE_THAN_ONE_ITEM -> snapViewPosition = layoutManager.findFirstVisibleItemPosition() + 1
        SwipeDirection.SWIPE_UP_MORE_THAN_ONE_ITEM,
        SwipeDirection.SWIPE_DOWN_LESS_THAN_ONE_ITEM,
        SwipeDirection.NEGATIVE_SWIPE_NO_DISTANCE -> snapViewPosition = layoutManager.findFirstVisibleItemPosition()
        SwipeDirection.POSITIVE_SWIPE_NO_DISTANCE -> snapViewPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
      }
      RelaxLogger.debug("CityVoiceSnapHelper",
          "snapToTargetExistingView" + " snapViewPosition: " + snapViewPosition)
      return if (snapViewPosition == RecyclerView.NO_POSITION) {
        null
      } else {
        layoutManager.findViewByPosition(snapViewPosition)
      }
    } else {
      return null
    }
  }


  private fun computeSnapState(): SwipeDirection {
    RelaxLogger.debug(SNAPHELPERTAG, "totalScrollY $totalScrollY" +
        " mItemHeightDecorated $itemHeightDecorated")

    val absTotalScrollY = abs(totalScrollY)
    val snapState = when {
      // Movement within snapThreshold counts as no distance; only its sign is used.
      absTotalScrollY <= snapThreshold -> when {
        // It means not swipe more than one item, so the state will default to NO_DISTANCE.
        totalScrollY > 0 ->   SwipeDirection.POSITIVE_SWIPE_NO_DISTANCE
        else -> SwipeDirection.NEGATIVE_SWIPE_NO_DISTANCE
      }
      totalScrollY < 0 ->  when {
        absTotalScrollY > itemHeightDecorated -> SwipeDirection.SWIPE_UP_MORE_THAN_ONE_ITEM
        else -> SwipeDirection.SWIPE_UP_LESS_THAN_ONE_ITEM
      }
      else ->  when {
        absTotalScrollY > itemHeightDecorated -> SwipeDirection.SWIPE_DOWN_MORE_THAN_ONE_ITEM
        else -> SwipeDirection.SWIPE_DOWN_LESS_THAN_ONE_ITEM
      }
    }
    RelaxLogger.debug("CityVoiceSnapHelper", "snapState: $snapState")
    return snapState
  }

  private fun calculateDistance(layoutManager: RecyclerView.LayoutManager, targetView: View): Int {
    // Only vertically scrolling layouts get a distance; otherwise the snap does nothing.
    return if (layoutManager.canScrollVertically()) {
      getVerticalHelper(layoutManager).getDecoratedStart(targetView) - getVerticalHelper(layoutManager).startAfterPadding
    } else {
      0
    }

  }

  /**
   * Returns the vertical helper for the layout manager, recreating it when the layout manager changes.
   */
  private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
    val helper = verticalHelper
    // Recreated when the layout manager changes so the helper never measures a stale one.
    if (helper == null || helper.layoutManager != layoutManager) {
      verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
    }
    return verticalHelper ?: OrientationHelper.createVerticalHelper(layoutManager)
  }

  companion object {
    private const val MAX_TIME_OUT = 2000
    private const val LAYOUT_DURATION = 300
    private const val SOLID_DURATION = 150
    private const val SNAPHELPERTAG = "CityVoiceSnapHelperSNAPHELPERTAG"
  }
}
