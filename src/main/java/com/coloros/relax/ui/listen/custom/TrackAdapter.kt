/*
 * Binds the tracks of one category into grid cells. A full bind goes through bindItem. A partial
 * bind reads bit flags ORed from the payloads: 1 is name, 2 is download, 4 is selection, 8 is
 * download info and 0x10 is new. Item clicks are passed to itemClickListener, which is read when
 * the click happens.
 */
package com.coloros.relax.ui.listen.custom

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.coloros.basic.result.DownloadInfo
import com.coloros.relax.R
import com.coloros.relax.bean.TrackWithResourcesAndDownloadInfo

class TrackAdapter(private val colorHelper: CustomizeColors) :
    ListAdapter<TrackWithResourcesAndDownloadInfo, TrackViewHolder2>(TrackDiffCallback.INSTANCE) {
    var itemClickListener: ((TrackWithResourcesAndDownloadInfo) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackViewHolder2 {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_track, parent, false)
        return TrackViewHolder2(itemView)
    }

    override fun onBindViewHolder(holder: TrackViewHolder2, position: Int) {
        val track = getItem(position)
        holder.bindItem(track, colorHelper, View.OnClickListener { itemClickListener?.invoke(track) })
    }

    override fun onBindViewHolder(holder: TrackViewHolder2, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        val track = getItem(position)
        // Listener need be rebind.
        holder.setOnItemClickListener(View.OnClickListener { itemClickListener?.invoke(track) })

        // For example, payloads [2, 8] give 10: progress is updated and animations play, but the
        // name is not bound again.
        val payload = payloads.map { it as Int }.reduce { acc, i -> acc or i }
        val isSelectionChanged = payload and 4 != 0
        val isDownloadChanged = payload and 2 != 0
        val isNewChanged = payload and 0x10 != 0
        val isDownloadInfoChanged = payload and 8 != 0

        if (payload and 1 != 0) {
            holder.bindTrackName(track.track)
        }
        if (isDownloadInfoChanged || isDownloadChanged) {
            holder.updateDownloadProgress(track.downloadInfo)
            // The progress animation plays only while a download that has not finished is in the
            // PREPARING state.
            if ((track.downloadInfo?.status == DownloadInfo.Status.PREPARING) &&
                !track.track.isDownloaded) {
                holder.playProgressAnimation(track.track.isSelected)
            }
        }
        // A change to the name alone (bit 1) skips the payload animations.
        if (isDownloadInfoChanged || isDownloadChanged || isNewChanged || isSelectionChanged) {
            holder.playPayloadAnimations(track, isSelectionChanged, isDownloadChanged, isNewChanged,
                colorHelper)
        }
    }
}
