/*
 * Supplies RecyclerView rows for a media list in three layouts, and each subclass fixes only the
 * row layout and placeholder drawable while the shared code inflates, binds and handles clicks.
 * Full binds go through bindItem, which hands the item and a click callback to MediaViewHolder.
 * Payload binds combine Int flags and refresh only the flagged parts of the row. The item click
 * listener is a single shared field read at click time, so setting it after rows are bound still
 * takes effect.
 */
package com.coloros.relax.ui.listen.medialist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo

/**
 * Adapter for media items with support of item type and click listener.
 */
internal sealed class MediaItemAdapter : ListAdapter<MediaWithResourcesAndDownloadInfo, MediaViewHolder>(MediaDiffCallback.INSTANCE) {
    protected abstract val layoutResId: Int
    protected abstract val placeholderResId: Int

    private var onItemClickListener: ((MediaWithResourcesAndDownloadInfo) -> Unit)? = null

    /**
     * viewType is ignored, so every row uses the subclass's layoutResId. The view is inflated
     * without attaching it, so RecyclerView can add it itself.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
        return MediaViewHolder(view, placeholderResId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onBindViewHolder(
        holder: MediaViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindItemPayloads(holder, position, payloads)
    }

    fun setOnItemClickListener(listener: (MediaWithResourcesAndDownloadInfo) -> Unit) {
        this.onItemClickListener = listener
    }

    protected fun bindItem(holder: MediaViewHolder, position: Int) {
        val item = getItem(position)
        // The callback reads onItemClickListener when the row is clicked, not when it is bound, so
        // a null listener just makes the click do nothing.
        holder.bind(item) { onItemClickListener?.invoke(item) }
    }

    protected fun bindItemPayloads(holder: MediaViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            bindItem(holder, position)
        } else {
            // Each payload must be an Int, or the cast throws. Flags from several pending updates
            // are ORed together: payloads [1, 4] give hint 5, which animates the download status
            // and rebinds the title.
            val hint = payloads.map { it as Int }
                .reduce { acc, i -> i or acc }
            val item = getItem(position)
            // Rebinding the click listener ties it to the item now at this position.
            holder.setClickListener {
                onItemClickListener?.invoke(item)
            }
            val downloadStatusChanged = hint and 1 != 0
            val iconChanged = hint and 0x10 != 0
            if (downloadStatusChanged || iconChanged) {
                holder.animateUpdate(item, downloadStatusChanged, iconChanged)
            }
            if (hint and 4 != 0) {
                holder.bindTitle(item.media)
            }
            if (hint and 2 != 0) {
                holder.updateSelection(item.media)
            }
            if (hint and 8 != 0) {
                holder.bindThumbnail(item)
            }
        }
    }

    internal class DefaultItemAdapter : MediaItemAdapter() {
        override val layoutResId: Int = com.coloros.relax.R.layout.item_media_default
        override val placeholderResId: Int =
            com.coloros.relax.R.drawable.place_holder_media_item_default
    }

    internal class ShortItemAdapter : MediaItemAdapter() {
        override val layoutResId: Int = com.coloros.relax.R.layout.item_media_short
        override val placeholderResId: Int =
            com.coloros.relax.R.drawable.place_holder_media_item_short
    }

    internal class LargeItemAdapter : MediaItemAdapter() {
        override val layoutResId: Int = com.coloros.relax.R.layout.item_media_large
        override val placeholderResId: Int =
            com.coloros.relax.R.drawable.place_holder_media_item_large
    }
}
