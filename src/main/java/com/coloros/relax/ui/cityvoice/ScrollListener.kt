/*
 * Reacts to scrolling of the city voice list. Scroll-state changes post a scroll direction to the
 * fragment's activity view model and start preview or scroll music on the fragment. Each vertical
 * scroll step fades a top overlay and moves two side lists the opposite way. The overlay alpha
 * comes from a running sum of dy that this listener keeps, so it only tracks the list position if
 * the listener sees every scroll from the list's start.
 */
package com.coloros.relax.ui.cityvoice

import android.view.View
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.basic.utils.RelaxLogger
import com.coloros.relax.R
import com.coloros.relax.ResourceIds
import com.coloros.relax.ui.widget.CityVoiceRecyclerView
import com.coloros.relax.viewmodel.ScrollDirection
import kotlin.math.min

class ScrollListener(
    private val listView: CityVoiceRecyclerView,
    private val fragment: CityVoiceListFragment
) : RecyclerView.OnScrollListener() {

    /**
     * Used as a flag: it is 1 from the start of a drag until the next idle state, and that idle
     * state uses it to decide whether to play the center preview.
     */
    private var userDragged = 0
    /**
     * Holds the sum of all vertical deltas since this listener was created; nothing here resets
     * it.
     */
    private var scrolledDistance = 0
    /**
     * Read once at construction, in pixels, as the scroll distance at which the overlay becomes
     * fully opaque.
     */
    private val maxScrollDistance = listView.resources.getDimension(
        R.dimen.media_list_top_overlay_opaque_scroll_distance
    )

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                RelaxLogger.debug(TAG, "onScrollStateChanged SCROLL_STATE_DRAGGING")
                userDragged = 1
                // postValue delivers the value on the main thread later, so observers see NONE
                // asynchronously rather than inside this callback.
                fragment.activityViewModel.scrollDirection.postValue(ScrollDirection.NONE)
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                RelaxLogger.debug(TAG, "onScrollStateChanged SCROLL_STATE_IDLE")
                fragment.activityViewModel.scrollDirection.postValue(ScrollDirection.HORIZONTAL)
                // A fling passes through DRAGGING before IDLE. Only an idle state that had no drag
                // since the previous idle plays the center preview.
                if (userDragged == 0) {
                    RelaxLogger.debug(TAG, "can play music")
                    fragment.playCenterPreviewMusic()
                }
                userDragged = 0
            }
            // Scroll music starts while the list is still moving toward rest, before the idle
            // state arrives.
            RecyclerView.SCROLL_STATE_SETTLING -> {
                RelaxLogger.debug(TAG, "can play scroll music")
                fragment.playScrollMusic()
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scrolledDistance += dy
        // For example, with maxScrollDistance 200, a sum of 50 gives alpha 0.25, and any sum of
        // 200 or more gives 1.
        var alpha = min(scrolledDistance.toFloat(), maxScrollDistance) / maxScrollDistance
        // A negative running sum gives a negative alpha here, so it is clamped to 0 before the
        // assignment below.
        if (alpha < 0) {
            alpha = 0f
            fragment.view?.findViewById<View>(ResourceIds.ViewIds.city_list_top_overlay)
                ?.alpha = 0f
        }
        fragment.view?.findViewById<View>(ResourceIds.ViewIds.city_list_top_overlay)
            ?.alpha = alpha
        // Keep the side lists moving opposite to the main list
        fragment.view?.findViewById<COUIRecyclerView>(
            ResourceIds.ViewIds.color_recycler_view_left
        )?.scrollBy(0, -dy)
        // The right list also gets the inverted delta. If the fragment has no view or the lookup
        // finds nothing, that scroll is skipped.
        fragment.view?.findViewById<COUIRecyclerView>(
            ResourceIds.ViewIds.color_recycler_view_right
        )?.scrollBy(0, -dy)
    }

    companion object {
        private const val TAG = "CityVoiceListFragmentScrollTag"
    }

}
