/*
 * Robolectric test of the layout manager's scroll offset. A vertical list of rows with different
 * heights is laid out 400 pixels high in a bare activity and scrolled by a fixed distance.
 * getScrollOffset must then report exactly that distance.
 */
package com.coloros.relax.ui.widget

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScrollOffsetLinearLayoutManagerTest {
    @Test
    fun theOffsetIsTheDistanceScrolledPastPaddedRowsOfDifferentHeights() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val heights = listOf(100, 200, 150, 120, 300, 180, 90, 250)
        val list = RecyclerView(activity)
        val manager = ScrollOffsetLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        list.layoutManager = manager
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = heights.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { setPadding(0, 8, 0, 8) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heights[position])
            }
        }
        activity.setContentView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400))
        // Advances 100 ms of fake time so the first layout pass runs and the visible rows are
        // attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // Past the rows 100 and 200 high, 30 into the third.
        list.scrollBy(0, 330)
        // A new layout pass after the scroll makes the offset be read from rows laid out at their
        // scrolled positions.
        list.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The rows above the visible one have scrolled out of view, yet their heights must still
        // count toward the offset.
        assertEquals(330, manager.getScrollOffset())
    }
}
