/*
 * Shows track categories as rows, and each row holds its own 4-column grid of tracks fed by a
 * separate TrackAdapter. onCreateViewHolder builds that inner grid once per holder, and the bind
 * methods then pass the category's tracks and a click callback to the holder. A click on a track
 * reaches trackClickListener along with the category that owns it. Each inner adapter gets a
 * DecorationRefreshObserver, so grid spacing is worked out again whenever tracks are added,
 * removed or moved.
 */
package com.coloros.relax.ui.listen.custom

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.coloros.relax.R
import com.coloros.relax.bean.TrackCategory
import com.coloros.relax.bean.TrackCategoryWithTracksWithResourcesAndDownloadInfo
import com.coloros.relax.bean.TrackWithResourcesAndDownloadInfo
import com.coloros.relax.ui.widget.SpaceItemDecoration

class CategoryAdapter(context: Context, private val colorHelper: CustomizeColors) :
    ListAdapter<TrackCategoryWithTracksWithResourcesAndDownloadInfo, TrackViewHolder>(
        TrackCategoryDiffCallback.INSTANCE
    ) {
    /**
     * Read only when a click happens, so it can be set after rows are bound; while it is null,
     * clicks do nothing.
     */
    var trackClickListener: ((TrackCategory, TrackWithResourcesAndDownloadInfo) -> Unit)? = null

    private val rowMarginPx =
        context.resources.getDimensionPixelSize(R.dimen.customize_track_item_row_margin)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_track_list, parent, false)
        // Each row gets its own TrackAdapter, but every row shares the same colorHelper.
        val holder = TrackViewHolder(itemView, TrackAdapter(colorHelper))
        val recyclerView = holder.itemView.findViewById<ViewPager2ItemRecyclerView>(R.id.list_track)
        recyclerView.layoutManager = GridLayoutManager(parent.context, 4)
        // Use the most efficient method for the list.
        recyclerView.setHasFixedSize(true)
        // The span count 4 passed here has to match the grid's span count set above.
        recyclerView.addItemDecoration(
            SpaceItemDecoration.createEdgeSpacing(0, 0, rowMarginPx, 4, null)
        )
        recyclerView.adapter = holder.adapter
        // Some DecorationS need be updated when AdapterS have changed.
        attachDecorationObserver(holder.adapter, recyclerView)
        return holder
    }

    /**
     * Built-in categories take a localized title from a resource id, and user categories return
     * their stored title; position must be a valid index.
     */
    fun getCategoryTitle(context: Context, position: Int): String {
        val category = getItem(position).category
        return if (category.isBuiltIn) {
            context.getString(category.titleResId)
        } else {
            category.title
        }
    }

    /**
     * Register an observer that redraws the item decorations when the adapter's data changes.
     */
    private fun attachDecorationObserver(adapter: RecyclerView.Adapter<*>, recyclerView: RecyclerView) {
        adapter.registerAdapterDataObserver(DecorationRefreshObserver(recyclerView))
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int) {
        val category = getItem(position)
        holder.bindCategory(category) { trackClickListener?.invoke(category.category, it) }
    }

    override fun onBindViewHolder(holder: TrackViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Every payload must be an Int. The flags are ORed together, so [1, 2] gives 3; bit 1 is
        // set, so the tracks are refreshed.
        val payload = payloads.map { it as Int }.reduce { acc, i -> acc or i }
        if (payload and 1 != 0) {
            val category = getItem(position)
            // The listener is set again so that it captures the current category item and not the
            // one from the previous bind.
            holder.setOnTrackClickListener {
                trackClickListener?.invoke(category.category, it)
            }
            holder.setTracks(category.tracks)
        }
    }

    /**
     * invalidateItemDecorations makes the item offsets be measured again; onItemRangeChanged is
     * not overridden, so content-only changes do not trigger it.
     */
    class DecorationRefreshObserver(val recyclerView: RecyclerView) : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            recyclerView.invalidateItemDecorations()
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            recyclerView.invalidateItemDecorations()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            recyclerView.invalidateItemDecorations()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            recyclerView.invalidateItemDecorations()
        }
    }
}
