/*
 * Reacts to a new map of download results by building the next CustomViewState, and drops tracks
 * whose download failed from the current custom mix. transform compares the incoming map with the
 * one already in the state, then picks the ERROR entries. When those entries hit tracks placed in
 * the mix, filterVolumeTracks rebuilds the position array and the added-order queue without them.
 * Equality and hash depend only on the download map, so two reducers holding equal maps count as
 * equal.
 */
package com.coloros.relax.ui.listen.custom

import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.ui.Transformer
import com.coloros.relax.bean.MediaCustomInfo
import com.coloros.relax.bean.MediaCustomInfoWithVolume
import com.coloros.relax.bean.TrackPlayingInfo

import java.util.LinkedList

class DownloadInfoReducer(private val downloadInfo: Map<String, DownloadInfo<String>>) :
    Transformer<CustomViewState> {

    override fun transform(viewState: CustomViewState): CustomViewState? {
        // Returns null when the state already holds an equal map, so an unchanged map yields no
        // new state.
        return if (viewState.downloadInfo == downloadInfo) {
            null
        } else {
            // Keeps only failed downloads, keyed the same way as the track ids in infoInPosition.
            val t = downloadInfo.filter { it.value.status == DownloadInfo.Status.ERROR }
            val customVo = viewState.customInfo
            // Any of these cases leaves the mix untouched: no custom info, the default mix, no
            // failed download, or no positions added. Only the download map is replaced.
            if(customVo == null || customVo.trackInfo.isDefault || t.isEmpty() || customVo.trackInfo.positionAddedQueue.isEmpty()){
                CustomViewState.create(
                    viewState.playingMedia,
                    viewState.customInfo,
                    viewState.tracks,
                    downloadInfo,
                    viewState.isReset,
                    viewState.isNetworkAvailable,
                    viewState.isDownloadTrackWhenNetworkUnavailable,
                )
            }else{
                // Collects the ids of placed tracks that failed. Empty slots are skipped and
                // repeated ids collapse into one.
                val errorTrackIds =
                    customVo.trackInfo.infoInPosition
                        .filterNotNull()
                        .filter{ t.containsKey(it.trackId) }
                        .map { it.trackId }
                        .toSet()
                if (errorTrackIds.isEmpty()) {
                    CustomViewState.create(
                        viewState.playingMedia,
                        viewState.customInfo,
                        viewState.tracks,
                        downloadInfo,
                        viewState.isReset,
                        viewState.isNetworkAvailable,
                        viewState.isDownloadTrackWhenNetworkUnavailable,
                    )
                }else{
                    // This state carries the new download map along with the filtered custom info.
                    filterVolumeTracks(viewState, customVo, errorTrackIds)
                }
            }
        }
    }

    // 在当前 ViewState 的 CustomVO值基础上，把 specialIds 给过滤掉
    private fun filterVolumeTracks(viewState: CustomViewState,volumeVo: MediaCustomInfoWithVolume, specialIds: Set<String>) : CustomViewState {
        // Walks positionAddedQueue in order, with each entry used as an index into infoInPosition,
        // so every entry must be in range. For example, with queue [2,0,1], positions [A,null,B]
        // and B failed, the result is queue [0] and array [A,null,null]. B is dropped, and the
        // empty slot at index 1 is dropped from the queue as well.
        val positionTrackList = volumeVo.trackInfo.infoInPosition
        val newTracks = viewState.selectedTracks.clone()
        val newPositionTrackList = LinkedList<Int>()
        val newPositionInTrackArr = arrayOfNulls<TrackPlayingInfo?>(positionTrackList.size)
        volumeVo.trackInfo.positionAddedQueue.forEach {
            val trackIndex = it.toInt()
            val infoTrackPosition = positionTrackList[trackIndex]
            if (infoTrackPosition != null) {
                if (specialIds.contains(infoTrackPosition.trackId)) {
                    newTracks.remove(trackIndex)
                    return@forEach
                }
                newPositionTrackList.add(trackIndex)
                newPositionInTrackArr[trackIndex] = infoTrackPosition
            }
        }
        val currentMedia = viewState.playingMedia
        val defaultCustomInfo = currentMedia?.media?.defaultCustomInfo
        // When the filtered result matches the playing media's default layout, that default
        // instance is reused. Otherwise a fresh MediaCustomInfo is built for the same media id.
        val custom = if (defaultCustomInfo == null || !defaultCustomInfo.contentEquals(
                newPositionInTrackArr, newPositionTrackList)) {
            MediaCustomInfo(volumeVo.trackInfo.mediaId, newPositionInTrackArr, newPositionTrackList, false)
        }else{
            defaultCustomInfo
        }

        return CustomViewState.create(
            viewState.playingMedia,
            volumeVo.copy(custom),
            viewState.tracks,
            downloadInfo,
            viewState.isReset,
            viewState.isNetworkAvailable,
            viewState.isDownloadTrackWhenNetworkUnavailable,
        )
    }

    /**
     * Compares only the download map, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadInfoReducer) return false

        if (downloadInfo != other.downloadInfo) return false

        return true
    }

    override fun hashCode(): Int {
        return downloadInfo.hashCode()
    }

    override fun toString(): String {
        return "UpdateDownloadInfoEvent(downloadInfo=$downloadInfo)"
    }
}
