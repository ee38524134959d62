package com.coloros.relax.viewmodel

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.coloros.basic.result.Result
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.ui.Transformable
import com.coloros.basic.ui.Transformer
import com.coloros.basic.utils.RelaxStatistics
import com.coloros.relax.BaseApplication
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources
import com.coloros.relax.bean.MediaCustomInfoWithVolume
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.PlayingStatus
import com.coloros.relax.ui.listen.DismissPanelEvent
import com.coloros.relax.ui.listen.LimitedTimeState
import com.coloros.relax.ui.listen.ListenViewState
import com.coloros.relax.ui.listen.PlayingState
import com.coloros.relax.ui.listen.custom.ChangeMediaEvent
import com.coloros.relax.ui.listen.custom.CustomViewState
import com.coloros.relax.ui.listen.custom.OpposeTrackEvent
import com.coloros.relax.ui.listen.custom.ResetEvent
import com.coloros.relax.ui.listen.custom.TrackSelection
import com.coloros.relax.ui.listen.medialist.MediaListViewState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * Each observer applies a partial state to the current view state, then runs side effects that
 * compare the previous state with the new one.
 */
class ListenViewModel : ViewModel() {

    /**
     * Maps the chosen media to a LiveData that loads its stored custom info once and emits a
     * single playing state built from it.
     */
    private inner class MediaCustomLiveData :
        Function<MediaWithResources, LiveData<Transformer<Transformable>>> {
        fun toLiveData(resources: MediaWithResources): LiveData<Transformer<Transformable>> {
            // The liveData builder starts only while the result has an active observer, so the
            // repository load waits until then.
            return liveData {
                val info = listenRepository.loadCustomInfo(resources.media.id)
                emit(CustomViewState.Companion.createPlayingState(resources, MediaCustomInfoWithVolume(info)))
            }
        }

        override fun apply(o: MediaWithResources): LiveData<Transformer<Transformable>> {
            return toLiveData(o)
        }
    }

    /**
     * Handles ChangeMediaEvent. The new state is published before the side effects, so
     * applyCustomChange sees the already updated view state.
     */
    private inner class MediaChangeObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        /**
         * Nothing happens while no state exists yet, or when the event leaves the state unchanged
         * by returning null.
         */
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                    // These casts assume this observer is only attached to a CustomViewState
                    // source fed by ChangeMediaEvent. Any other type throws ClassCastException.
                    val target = transform as CustomViewState
                    val value2 = value as CustomViewState
                    val changeMediaEvent = partialState as ChangeMediaEvent
                    val fromId = value2.playingMedia?.media?.id
                    val toId = target.playingMedia?.media?.id
                    val name: String
                    // Only a switch to another media is applied and recorded as a play
                    if (fromId != toId) {
                        viewModel.applyCustomChange(value2, target)
                        val media3 = changeMediaEvent.mediaWithResources.media
                        // Built-in media keep their title as a string resource, so it is resolved
                        // with the application context. User media store the title text directly.
                        name = if (media3.isBuiltIn) {
                            BaseApplication.Companion.appContext.getString(media3.titleResId)
                        } else {
                            media3.title
                        }
                        RelaxStatistics.recordMusicPlay(name)
                    }
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Handles TrackSelection. The same slot index is read from both states: the old track there is
     * unselected and the new one is selected.
     */
    private inner class TrackIndexObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                    val target = transform as CustomViewState
                    val value2 = value as CustomViewState
                    // A null index means no slot changed and nothing is selected or unselected. An
                    // index of -1 means no slot is looked up.
                    val index = viewModel.findChangedIndex(
                        target,
                        (partialState as TrackSelection).selection
                    )
                    if (index != null) {
                        val trackIndex = index.toInt()
                        // The old track comes from the previous state, with that state's download
                        // info. The new one comes from the new state. For example, index 2
                        // unselects previous.selectedTracks[2] and then selects
                        // target.selectedTracks[2].
                        val trackResources =
                            if (trackIndex != -1) value2.selectedTracks[trackIndex] else null
                        trackResources?.let {
                            // Unselect runs before select, so a track that replaces another in the
                            // same slot is never reported alongside it.
                            it.track?.let { viewModel.onTrackUnselected(it, value2.downloadInfo[it.id]) }
                        }
                        val trackIndex2 =
                            if (trackIndex != -1) target.selectedTracks[trackIndex] else null
                        trackIndex2?.let {
                            it.track?.let { viewModel.onTrackSelected(it, target.downloadInfo[it.id]) }
                        }
                    }
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Handles OpposeTrackEvent. The track that opposes trackId is looked up in the previous state,
     * because the new state may already have removed it, and that track is unselected.
     */
    private inner class TrackObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                    val trackState = transform as CustomViewState
                    val value2 = value as CustomViewState
                    val findOpposedTrack =
                        viewModel.findOpposedTrack(value2, (partialState as OpposeTrackEvent).trackId)
                    findOpposedTrack?.let {
                        viewModel.onTrackUnselected(
                            it,
                            value2.downloadInfo[it.id]
                        )
                    }
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Handles ResetEvent. The custom change is applied whenever the reset produces a new state,
     * with no check that anything differs.
     */
    private inner class ResourcesObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                    transform as CustomViewState
                    val value2 = value as CustomViewState
                    val resetEvent = partialState as ResetEvent
                    viewModel.applyCustomChange(value2, transform)
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Handles PlayingState. The previous media id is compared with the id carried by the event,
     * not with the merged state.
     */
    private inner class PlayingMediaObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                    val target = transform as ListenViewState
                    val value2 = value as ListenViewState
                    val fromId = value2.playingMedia?.media?.id
                    val toId = (partialState as PlayingState).playingMedia?.media?.id
                    // Playback is marked PLAYING only when the media actually changes. Re-emitting
                    // the same media does not restart or override a paused status.
                    if (fromId != toId) {
                        viewModel.setPlayingStatus(PlayingStatus.PLAYING)
                    }
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Handles LimitedTimeState. updateLimitedTime gets the new playing status plus the old and new
     * limit, so it can tell whether the timer changed.
     */
    private inner class PlaybackPositionObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                    val target = transform as ListenViewState
                    val value2 = value as ListenViewState
                    val limitedTime = (partialState as LimitedTimeState).limitedTime
                    viewModel.updateLimitedTime(target.playingStatus, value2.limitedTime, limitedTime)
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Handles DismissPanelEvent by starting a repository sync once the state has been updated.
     */
    private inner class ViewModelLaunchObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                    transform as ListenViewState
                    value as ListenViewState
                    partialState as DismissPanelEvent
                    // Running in viewModelScope cancels the sync when the ViewModel is cleared.
                    viewModel.viewModelScope.launch {
                        viewModel.listenRepository.syncData()
                    }
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * A plain reducer with no side effects. A null current state or a null transform result leaves
     * the value untouched.
     */
    private inner class ReducerObserver(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Same contract as ReducerObserver. It is a separate instance so each source gets its own
     * observer in the mediator.
     */
    private inner class ReducerObserverB(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Same contract as ReducerObserver, for another source.
     */
    private inner class ReducerObserverC(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Same contract as ReducerObserver, for another source.
     */
    private inner class ReducerObserverD(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Same contract as ReducerObserver, for another source.
     */
    private inner class ReducerObserverE(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Same contract as ReducerObserver, for another source.
     */
    private inner class ReducerObserverF(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Only strictly positive values count as true. For example, 5 gives true, while 0 and -1 give
     * false.
     */
    private inner class LongToBoolean : Function<Long, Transformer<Transformable>> {
        override fun apply(o: Long): Transformer<Transformable> {
            return ListenViewState.Companion.fromBoolean(o > 0)
        }
    }

    /**
     * The BooleanRef is shared with the caller, so the loading flag survives across successive
     * results of the same source.
     */
    private inner class MediaListLoadFunction(
        private val loading: Ref.BooleanRef,
        private val viewModel: ListenViewModel
    ) : Function<Result<List<MediaCategoryWithMediasAndResources>>, MediaListViewState> {
        override fun apply(o: Result<List<MediaCategoryWithMediasAndResources>>): MediaListViewState {
            val d = o
            // Categories are refreshed once when a load that was seen in progress succeeds
            if (d.status == ResultStatus.LOADING) {
                // A LOADING result arms the flag. Only the next SUCCESS clears it, so a SUCCESS
                // with no preceding LOADING updates no categories.
                loading.element = true
            } else if (d.status == ResultStatus.SUCCESS) {
                if (loading.element) {
                    loading.element = false
                    // Null data on success still clears the flag but skips the update. A result
                    // that is neither LOADING nor SUCCESS leaves the flag armed for a later
                    // success.
                    d.data?.let { viewModel.updateMediaCategories(it) }
                }
            }
            // The view state is built from every result, whatever its status, so loading and other
            // statuses are still rendered.
            return MediaListViewState.Companion.fromResult(d)
        }
    }
}
