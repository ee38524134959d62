package com.coloros.relax.viewmodel

import androidx.arch.core.util.Function
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.coloros.basic.ui.Transformable
import com.coloros.basic.ui.Transformer
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo
import com.coloros.relax.bean.PlayingStatus
import com.coloros.relax.ui.listen.DownloadStateReducer
import com.coloros.relax.ui.listen.DownloadTrackWhenNetworkUnavailable
import com.coloros.relax.ui.listen.ListenViewState
import com.coloros.relax.ui.listen.NetworkAvailableState
import com.coloros.relax.ui.listen.custom.CustomViewState
import com.coloros.relax.ui.listen.medialist.MediaListViewState
import java.security.SecureRandom
import kotlinx.coroutines.launch

/**
 * Reducer to change the view state.
 *
 * Once partial state of the view state changes, trigger this Observer to reduce the view state.
 *
 * @param liveData the MediatorLiveData holding the [Transformable] view state to reduce.
 */
private class StateReducerObserver(val liveData: MediatorLiveData<Transformable>) : Observer<Any> {
    /**
     * A partial state that arrives before the merged live data holds a value is dropped rather
     * than queued, so the initial view state must be set before any source is added.
     */
    fun reduce(partialState: Transformer<Transformable>) {
        liveData.value?.let {
            // A null result from transform means "no change": nothing is assigned, so observers of
            // liveData get no new emission.
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }
    }

    /**
     * Every source wired to this observer must emit a Transformer; any other value fails this cast
     * with a ClassCastException.
     */
    override fun onChanged(state: Any) {
        // The value is assigned through LiveData's value setter, so this has to run on the main
        // thread, which is where LiveData delivers onChanged.
        reduce(state as Transformer<Transformable>)
    }
}

/**
 * Mapper from a list to a [CustomViewState] partial state.
 */
private class CustomListMapper : Function<Any, Any> {
    /**
     * Input must be a List. A value of any other type makes this cast throw, and so does a null
     * input, because the parameter is non-null.
     */
    override fun apply(input: Any): Any {
        val list = input as List<*>
        return CustomViewState.fromList(list)
    }
}

private class CustomItemToListMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        val customCurrent = input as CustomViewState
        // Only the downloadInfo of the current custom item is carried forward; the rest of the
        // CustomViewState is not used here.
        return DownloadStateReducer.factory.fromDownloadInfo(customCurrent.downloadInfo)
    }
}

/**
 * Selector for the random index in range of the list size.
 *
 * @param list The list related with the index
 */
private class RandomIndexSelector(val list: List<Any?>) {
    /**
     * Returns an index from 0 to size - 1; for a list of 3 it is 0, 1 or 2. An empty list makes
     * nextInt throw IllegalArgumentException, so callers must check for emptiness first.
     */
    fun select(): Int {
        // A new SecureRandom is built on each call, so no generator state is shared between
        // selections.
        val random = SecureRandom()
        // The size is read when select runs, not when the selector is built, so it follows a
        // mutable list's current length.
        return random.nextInt(list.size)
    }
}

/**
 * Mapper from a map to a [CustomViewState] partial state.
 */
private class CustomMapMapper : Function<Any, Any> {
    /**
     * Input must be a Map; keys and values are passed through unchecked to
     * CustomViewState.fromMap.
     */
    override fun apply(input: Any): Any {
        val map = input as Map<*, *>
        return CustomViewState.fromMap(map)
    }
}

private class BooleanToCustomListMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        // A non-Boolean input, including a null one, fails here before any state is built.
        val isLocalFileSelected = input as Boolean
        return CustomViewState.fromBoolean(isLocalFileSelected)
    }
}

private class CustomItemToViewStateMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        val customCurrent = input as CustomViewState
        // Each emission builds a new partial state that wraps the current custom item.
        return DownloadTrackWhenNetworkUnavailable(customCurrent)
    }
}

/**
 * Mapper from a map to a [DownloadStateReducer] partial state.
 */
private class MediaListMapMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        val map = input as Map<*, *>
        // The map goes to the shared DownloadStateReducer factory, the same one
        // CustomItemToListMapper uses.
        return DownloadStateReducer.factory.fromMap(map)
    }
}

/**
 * Mapper to create NetworkAvailableState from input.
 */
private class BooleanToStateMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        // Emissions are not deduplicated, so a repeated true or false still produces a new partial
        // state.
        val available = input as Boolean
        return NetworkAvailableState(available)
    }
}

/**
 * Mapper from a track id to a ListenViewState partial state, by whether the id is positive.
 */
private class PositiveLongToBooleanMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        // Any Number is accepted and narrowed with toLong, so 2.9 becomes 2 and 0.5 becomes 0.
        val newTrackId = (input as Number).toLong()
        // Only ids greater than zero count as a new track; 0 and negative ids give false.
        return ListenViewState.createNewTrackState(newTrackId > 0)
    }
}

/**
 * Mapper to create LimitedTimeState.
 */
private class LimitedTimeToStateMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        // The input must be a ListenLimitedTime instance; it is handed on without change.
        val time = input as ListenLimitedTime
        return ListenViewState.createLimitedTimeState(time)
    }
}

/**
 * Mapper to create PlayingStatusState.
 */
private class PlayingStatusToStateMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        // The same PlayingStatus can also feed PlayingStatusToMediaListStateMapper, which yields a
        // media-list partial state rather than a listen one.
        val playingStatus = input as PlayingStatus
        return ListenViewState.createPlayingStatusState(playingStatus)
    }
}

/**
 * Mapper from a selected media id to a MediaListViewState partial state.
 */
private class StringToMediaListMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        // Ids are compared by the receiving state only; an empty string is still passed through as
        // an id.
        val id = input as String
        return MediaListViewState.ofSelectedMediaId(id)
    }
}

private class PlayingStatusToMediaListStateMapper : Function<Any, Any> {
    override fun apply(input: Any): Any {
        val playingStatus = input as PlayingStatus
        // A wrong input type, including null, throws before the media-list state is created.
        return MediaListViewState.ofPlayingStatus(playingStatus)
    }
}

/**
 * Mapper from a download info map to a MediaListViewState partial state.
 */
private class MediaListMapMapper2 : Function<Any, Any> {
    override fun apply(input: Any): Any {
        val map = input as Map<*, *>
        // This yields a MediaListViewState, unlike MediaListMapMapper, which goes through
        // DownloadStateReducer.
        return MediaListViewState.ofDownloadInfo(map)
    }
}

/**
 * Launches deleteMediaDownload for the media in the view model scope.
 */
private class DownloadMediaLauncher(private val viewModel: ListenViewModel,
                                    private val info: MediaWithResourcesAndDownloadInfo) : () -> Unit {
    /**
     * invoke returns once the coroutine is launched; the download call finishes later.
     */
    override fun invoke() {
        launch()
    }

    fun launch() {
        // The work runs in viewModelScope, so it is cancelled if the view model is cleared before
        // it ends.
        viewModel.viewModelScope.launch {
            // info.media is read when the coroutine runs, from the info captured at construction.
            viewModel.dm.deleteMediaDownload(info.media)
        }
    }

}

/**
 * Launches resumeMediaDownload for the media in the view model scope.
 */
private class PauseMediaLauncher(private val viewModel: ListenViewModel,
                                 private val info: MediaWithResourcesAndDownloadInfo) : () -> Unit {
    override fun invoke() {
        launch()
    }

    fun launch() {
        // The work runs in viewModelScope and is cancelled when the view model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.dm.resumeMediaDownload(info.media)
        }
    }

}

/**
 * Launches resumeMediaDownload for the media in the view model scope.
 */
private class CancelMediaLauncher(private val viewModel: ListenViewModel,
                                  private val info: MediaWithResourcesAndDownloadInfo) : () -> Unit {
    override fun invoke() {
        launch()
    }

    fun launch() {
        // The work runs in viewModelScope and is cancelled when the view model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.dm.resumeMediaDownload(info.media)
        }
    }

}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver2(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        // When the merged live data has no value yet, the partial state is ignored.
        liveData.value?.let {
            // A null from transform leaves the current state and sends no emission.
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }
    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver3(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        // The same rules as StateReducerObserver2 apply: no base value means no reduction, and a
        // null transform means no change.
        liveData.value?.let {
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }
    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver4(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        // The partial state is dropped when there is no current view state.
        liveData.value?.let {
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }

    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver5(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        // A null transform result leaves the view state untouched.
        liveData.value?.let {
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }

    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver6(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        liveData.value?.let {
            // Assigning value must happen on the main thread.
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }
    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver7(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        liveData.value?.let {
            // A null transform result skips the assignment and the emission.
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }
    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver8(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        liveData.value?.let {
            // Reduction needs a current value; until one exists, updates are dropped.
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }
    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver9(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        liveData.value?.let {
            // A null transform result keeps the previous state.
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }
    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver10(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        liveData.value?.let {
            // Only non-null transform results replace the view state.
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }
    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}

/**
 * Observer to reduce the view state with the given [Transformer].
 *
 * Once need to update partial states of the view state, trigger this Observer.
 *
 * @param liveData the merged live data of the view state
 */
private class StateReducerObserver11(private val liveData: MediatorLiveData<Transformable>)
: Observer<Transformer<Transformable>> {

    /**
     * Reduce the view state using the [Transformer].
     */
    fun reduce(partialState: Transformer<Transformable>) {
        liveData.value?.let {
            // The partial state is applied only when a current view state exists, and only a
            // non-null result is assigned.
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }

    }

    override fun onChanged(state: Transformer<Transformable>) {
        reduce(state)
    }
}
