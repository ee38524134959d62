/*
 * Holds the listen screen's view model: public methods turn user actions into events posted to
 * private MutableLiveData, and MediatorLiveData states fold those events in through
 * Transformer.transform. The inner observers first publish the reduced state, then compare it with
 * the state before it to start, resume or pause media and track downloads through DownloadManager.
 * ListenRepository calls that persist or refresh data run in viewModelScope coroutines, so
 * clearing the view model cancels them. A CoroutineCountDownTimer enforces the listen limit, and
 * updateLimitedTime reconciles it whenever the limit or playing status changes. The private
 * top-level mappers convert raw source values into partial states.
 */
package com.coloros.relax.viewmodel

import android.util.SparseArray
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.Result
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.ui.Transformable
import com.coloros.basic.ui.Transformer
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.RelaxStatistics
import com.coloros.relax.BaseApplication
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.bean.Media
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources
import com.coloros.relax.bean.MediaCustomInfo
import com.coloros.relax.bean.MediaCustomInfoWithVolume
import com.coloros.relax.bean.MediaResource
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo
import com.coloros.relax.bean.PlayingStatus
import com.coloros.relax.bean.Track
import com.coloros.relax.bean.TrackCategoryWithTracksAndResources
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.model.listen.DownloadManager
import com.coloros.relax.model.listen.ListenRepository
import com.coloros.relax.support.CoroutineCountDownTimer
import com.coloros.relax.ui.listen.DismissPanelEvent
import com.coloros.relax.ui.listen.DownloadStateReducer
import com.coloros.relax.ui.listen.DownloadTrackWhenNetworkUnavailable
import com.coloros.relax.ui.listen.ExecutorStateReducer
import com.coloros.relax.ui.listen.LimitedTimeState
import com.coloros.relax.ui.listen.ListenViewState
import com.coloros.relax.ui.listen.NetworkAvailableState
import com.coloros.relax.ui.listen.NoticeViewState
import com.coloros.relax.ui.listen.PlayingState
import com.coloros.relax.ui.listen.custom.ChangeMediaEvent
import com.coloros.relax.ui.listen.custom.ChangeVolumeEvent
import com.coloros.relax.ui.listen.custom.CustomViewState
import com.coloros.relax.ui.listen.custom.HideLoadingEvent
import com.coloros.relax.ui.listen.custom.OpposeTrackEvent
import com.coloros.relax.ui.listen.custom.ResetEvent
import com.coloros.relax.ui.listen.custom.SelectTrackEvent
import com.coloros.relax.ui.listen.medialist.MediaListViewState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns the listen screen's LiveData graph. Private MutableLiveData inputs feed the view states,
 * which are MediatorLiveData wired up once in initialize(). Each observer applies a partial state
 * to the current view state, then runs side effects that compare the previous state with the new
 * one. The custom state is itself the partial state of the playing state, and the playing state
 * the partial state of the listen state, so the player follows the media and tracks chosen in the
 * custom panel.
 */
class ListenViewModel(
    private val listenRepository: ListenRepository,
    private val mDownloadManager: DownloadManager
) : ViewModel() {

    // region 控件状态
    private val hasMediaPlayed: Boolean = !SettingsStore.instance.isAgreeStatement()
    /**
     * Set only at the end of initialize(). A later call returns early, so no source is added a
     * second time and no event reaches a state through two observers.
     */
    private var hasInit = false
    // 媒体播放类别变更时，更新媒体信息
    private val updateMedias = MutableLiveData<Any>()
    // 媒体播放状态
    private val playingStatus = MutableLiveData<PlayingStatus>()
    // 选中变更时，更新选中信息
    private val selectedTrackInfo =
        MutableLiveData<SelectTrackEvent>()
    /**
     * Carries the OpposeTrackEvent posted by opposeTrack. TrackObserver applies it to the custom
     * state and then pauses the affected download.
     */
    private val downloadProgressChanged =
        MutableLiveData<OpposeTrackEvent>()
    // 选中媒体，进行下载或取消下载
    private val selectedMediaResources =
        MutableLiveData<ExecutorStateReducer>()
    // 重置自定义
    private val resetCustom =
        MutableLiveData<ResetEvent>()
    // 自定义弹窗消失
    private val dialogDismiss =
        MutableLiveData<HideLoadingEvent>()
    // 自定义音量变更
    private val volumeChanged =
        MutableLiveData<ChangeVolumeEvent>()
    // 试听时长变更
    private val listenTimeLimited = MutableLiveData<ListenLimitedTime>()
    /**
     * Written by selectMedia and by the coroutine in setInitValue. It drives both the selected
     * mark in the media list and, through selectedMedia, the reload of the custom info.
     */
    private val selectedMediaId = MutableLiveData<String>()
    /**
     * On each new id, switchMap drops the previous repository LiveData and follows the one for the
     * new media.
     */
    private val selectedMedia: LiveData<MediaWithResources> =
        Transformations.switchMap(selectedMediaId) { mediaId -> listenRepository.getMediaById(mediaId) }
    // 播放音乐列表状态
    private val mediaListState =
        MediatorLiveData<Transformable>()
    // 播放状态
    private val listenViewState =
        MediatorLiveData<Transformable>()
    // 播放中的媒体、自定义信息与音轨
    private val playingState =
        MediatorLiveData<Transformable>()
    // 控制台页
    private val controlViewState =
        MediatorLiveData<Transformable>()
    // 自定义页
    private val customViewState =
        MediatorLiveData<Transformable>()
    // 播放区状态重置
    private val listenViewStateReset = MutableLiveData<DismissPanelEvent>()
    // endregion

    // 倒计数
    private val listenTimer =
        CoroutineCountDownTimer(viewModelScope)

    /**
     * Must run before any observer relies on the states. Each set*Sources method reads .value of
     * the states created in setInitValue, and a partial state is dropped while a value is null.
     */
    fun initialize() {
        // avoid repeat set before release
        if (hasInit) {
            // A repeated call changes nothing, because the sources of every state are already in
            // place.
            return
        }
        // init view state values
        setInitValue()
        // Seed values come first, because every reducer below skips its event while the state it
        // reduces is still null.
        setPlayerStateSources()
        // set media list state
        setMediaListSources()
        // The custom sources include selectedMedia. Once the coroutine in setInitValue picks a
        // media, its custom info reaches the custom state, then the playing, listen and control
        // states.
        setCustomListSources()
        // set control state
        setControlViewState()
        // The flag is set only after every state has its sources.
        hasInit = true
    }

    /**
     * The Int is converted by ListenLimitedTime.parseValue. The value is kept in memory only;
     * refreshSelectedMedia persists it.
     */
    fun setLimitedTime(timeStr: Int) {
        // Posting the limit runs LimitedTimeToStateMapper and PlaybackPositionObserver, which call
        // updateLimitedTime with the old and new limits.
        listenTimeLimited.value = ListenLimitedTime.parseValue(timeStr)
    }

    /**
     * Publishes the limit in milliseconds once the countdown has run out, null after release.
     */
    fun getCountdownTicks(): LiveData<Long> = listenTimer.getRemaining()

    /**
     * A media already marked selected, or one whose id is already the selected id, causes no
     * reload and no save.
     */
    fun selectMedia(media: Media) {
        if (media.isSelected) {
            return
        }
        if (selectedMediaId.value != media.id) {
            // Saved while customViewState still describes the outgoing media, before the new id
            // starts loading the next media's custom info.
            saveCurrentCustomInfo()
            selectedMediaId.value = media.id
        }
    }

    /**
     * Clears the finished and failed media first, then acts on the item's own status. DOWNLOADING
     * pauses at once. PAUSED and ERROR are wrapped in an ExecutorStateReducer, which runs them only
     * while the network is up and raises the network notice otherwise. With no info and not yet
     * downloaded, the download is wrapped the same way.
     */
    fun performMediaDownload(mediaItem: MediaWithResourcesAndDownloadInfo) {
        // Earlier media failures are cleared before any new attempt, whatever the item's status.
        mDownloadManager.clearMediaDownloadErrors()
        val downloadInfo = mediaItem.downloadInfo
        if (downloadInfo != null) {
            // Any status other than the three handled below does nothing.
            when (downloadInfo.status) {
                DownloadInfo.Status.DOWNLOADING -> {
                    // Pausing is launched directly, not wrapped in ExecutorStateReducer, so it
                    // runs whatever the network state.
                    viewModelScope.launch {
                        mDownloadManager.pauseDownloadingMedia(mediaItem.media)
                    }
                }
                DownloadInfo.Status.PAUSED -> {
                    selectedMediaResources.value = ExecutorStateReducer {
                        viewModelScope.launch {
                            mDownloadManager.resumePausedMedia(mediaItem.media)
                        }
                    }
                }
                DownloadInfo.Status.ERROR -> {
                    selectedMediaResources.value = ExecutorStateReducer {
                        viewModelScope.launch {
                            mDownloadManager.downloadMedia(mediaItem.media)
                        }
                    }
                }
                else -> {
                }
            }
        } else {
            // With no download info and the media already downloaded, nothing is done.
            if (mediaItem.media.isDownloaded) {
                return
            }
            selectedMediaResources.value = ExecutorStateReducer {
                viewModelScope.launch {
                    mDownloadManager.downloadMedia(mediaItem.media)
                }
            }
        }
    }

    /**
     * The same status reaches two places: the listen state through PlayingStatusToStateMapper and
     * the media list through PlayingStatusToMediaListStateMapper.
     */
    fun setPlayingStatus(status: PlayingStatus) {
        playingStatus.value = status
    }

    /**
     * TrackIndexObserver reduces the event and then downloads the new track in the changed slot
     * and pauses the old one.
     */
    fun selectTrack(track: Track) {
        selectedTrackInfo.value = CustomViewState.createTrackEvent(track.id)
    }

    /**
     * The position goes into the event only. The track paused afterwards is the one found at
     * trackId's slot in the state before the change.
     */
    fun opposeTrack(track: Track, position: Int) {
        downloadProgressChanged.value = CustomViewState.createOpposeTrackEvent(track.id, position)
    }

    /**
     * This and setVolume both post to volumeChanged. ReducerObserverC applies the change without
     * any download side effect.
     */
    fun changeTrackVolume(trackId: String, index: Int, volume: Int) {
        volumeChanged.value = CustomViewState.createChangeVolumeEvent(trackId, index, volume)
    }

    /**
     * Writes the listen state directly, bypassing its reducers, and only when the flag really
     * changes. It sets the state's hasMediaPlayed field, not the private field of the same name.
     */
    fun setHasMediaPlayed(hasPlayed: Boolean) {
        (listenViewState.value as? ListenViewState)?.let {
            if (it.hasMediaPlayed != hasPlayed) {
                // copy takes the fields by position, in the constructor order used in
                // setInitValue; only the fifth, hasMediaPlayed, gets a new value.
                listenViewState.value = it.copy(
                    it.hasNewTrack, it.hasNewMedia, it.playingStatus, it.playingMedia, hasPlayed,
                    it.customInfo, it.selectedTracks, it.limitedTime, it.hasSlipUp
                )
            }
        }
    }

    /**
     * The unchecked cast holds only while every value written to controlViewState is a
     * NoticeViewState.
     */
    @Suppress("UNCHECKED_CAST")
    fun observeControlState(): LiveData<NoticeViewState> = controlViewState as LiveData<NoticeViewState>

    fun setVolume(volume: Int) {
        volumeChanged.value = ChangeVolumeEvent.createChangeVolumeEvent(volume)
    }

    /**
     * The cast holds only while every value written to mediaListState is a MediaListViewState.
     */
    @Suppress("UNCHECKED_CAST")
    fun getMediaList(): LiveData<MediaListViewState> = mediaListState as LiveData<MediaListViewState>

    /**
     * Reads the setting on every call; the result is not cached.
     */
    fun canPlayInBackground(): Boolean = SettingsStore.instance.isWorkOnBackgroundProcess()

    /**
     * The cast holds only while every value written to listenViewState is a ListenViewState.
     */
    @Suppress("UNCHECKED_CAST")
    fun getPlayerState(): LiveData<ListenViewState> = listenViewState as LiveData<ListenViewState>

    /**
     * STOP is applied only when the current status is PAUSED. hasMediaPlayed is cleared in every
     * case.
     */
    fun stopPlaying() {
        // The played flag is cleared before the status check, so it is cleared even when the
        // status stays as it is.
        setHasMediaPlayed(false)
        (listenViewState.value as? ListenViewState)?.let {
            if (it.playingStatus == PlayingStatus.PAUSED) {
                // STOP goes through playingStatus, so it reaches both the listen state and the
                // media list like any other status.
                setPlayingStatus(PlayingStatus.STOP)
            }
        }
    }

    /**
     * The cast holds only while every value written to customViewState is a CustomViewState.
     */
    @Suppress("UNCHECKED_CAST")
    fun getCustomInfoState(): LiveData<CustomViewState> = customViewState as LiveData<CustomViewState>

    fun resetCustom() {
        // ResourcesObserver applies the reset and then diffs the selected tracks before and after
        // it to start or pause downloads.
        resetCustom.value = CustomViewState.createResetEvent()
    }

    /**
     * Sent once a reset has been shown, so the reset flag of the custom state is cleared.
     */
    fun showCustomDialog() {
        dialogDismiss.value = HideLoadingEvent.INSTANCE
    }

    fun loadMedias() {
        // A new object on each call makes the switchMap in setMediaListSources request
        // getMediaCategories(true) again. Nothing loads the list before the first call.
        updateMedias.value = Any()
    }

    fun setMediaDataBrowsed() {
        // Launched in viewModelScope, so clearing the view model cancels a refresh still in
        // progress.
        viewModelScope.launch {
            listenRepository.refresh()
        }
    }

    fun setTrackDataBrowsed() {
        viewModelScope.launch {
            listenRepository.clearCache()
        }
    }

    fun resetBrowsed() {
        // ViewModelLaunchObserver applies the event and, only when it changes the state, launches
        // listenRepository.syncData().
        listenViewStateReset.value = DismissPanelEvent.INSTANCE
    }

    /**
     * Saves the time limit and, for a customizable media, its track mix.
     */
    fun refreshSelectedMedia() {
        // Skipped while no limit is known yet, before the repository value loaded in setInitValue
        // arrives.
        listenTimeLimited.value?.let {
            saveLimitedTime(it)
        }
        saveCurrentCustomInfo()
    }

    /**
     * Only the timer needs explicit cancelling; coroutines in viewModelScope end with the view
     * model.
     */
    override fun onCleared() {
        RelaxLogger.debug("ListenViewModel", "On cleared, cancel count down")
        listenTimer.cancel()
    }

    /**
     * Clears both download error notices and the failed downloads that raised them.
     */
    fun resetControls() {
        (controlViewState.value as? NoticeViewState)?.let {
            // Positional copy: the first two arguments, the media and track error notices, are set
            // to false; the network and downloading fields are kept.
            controlViewState.value = it.copy(
                false, false, it.notifyNetworkUnavailable, it.isNetworkAvailable,
                it.hasDownloadingMediaItem, it.hasDownloadingTrackItem
            )
        }
        // Both kinds of failure are also cleared in the download manager.
        mDownloadManager.clearMediaDownloadErrors()
        mDownloadManager.clearTrackDownloadErrors()
    }

    /**
     * Clears the network notice.
     */
    fun dismissCustomDialog() {
        (controlViewState.value as? NoticeViewState)?.let {
            // Positional copy: only the third argument, notifyNetworkUnavailable, is set to false.
            controlViewState.value = it.copy(
                it.notifyErrorDownloadMedia, it.notifyErrorDownloadTrack, false, it.isNetworkAvailable,
                it.hasDownloadingMediaItem, it.hasDownloadingTrackItem
            )
        }
    }

    fun releaseTimer() {
        listenTimer.clear()
    }

    /**
     * Starts a fresh countdown over the whole limit (valueInMillion), not the remaining time;
     * resumePlay continues from the remainder. Nothing starts for UNLIMITED or when no
     * ListenViewState is held.
     */
    fun resumeCountdown() {
        (listenViewState.value as? ListenViewState)?.limitedTime?.let {
            if (it != ListenLimitedTime.UNLIMITED) {
                listenTimer.start(it.valueInMillion)
            }
        }
    }

    /**
     * Continues a paused countdown with the time that remains.
     */
    fun resumePlay() {
        listenTimer.resume()
    }

    fun pauseCountdown() {
        listenTimer.pause()
    }

    fun cancelCountdown() {
        listenTimer.cancel()
    }

    fun isCountdownRunning(): Boolean = listenTimer.isRunning()

    /**
     * The synchronous part gives every state a non-null seed so reducers can apply. The coroutine
     * then loads the limit, the slip-up flag and the first media.
     */
    private fun setInitValue() {
        // Arguments by position: hasNewTrack, hasNewMedia, playingStatus, playingMedia,
        // hasMediaPlayed, customInfo, selectedTracks, limitedTime, hasSlipUp. The screen starts as
        // PLAYING, with no media, no tracks and no limit.
        listenViewState.value = ListenViewState(
            false,
            false,
            PlayingStatus.PLAYING,
            null,
            false,
            null,
            SparseArray(),
            ListenLimitedTime.UNLIMITED,
            false
        )
        playingState.value = PlayingState(null, null, SparseArray())
        // The media list starts in LOADING with no categories and no download info, until
        // loadMedias brings data.
        mediaListState.value = MediaListViewState.create(
            PlayingStatus.PLAYING,
            ResultStatus.LOADING,
            "",
            emptyList(),
            emptyMap()
        )
        // Read once, so the custom and control states start from the same value. Later changes
        // arrive through NetworkStatusProvider.networkAvailable.
        val networkAvailable = NetworkStatusProvider.isNetworkAvailable()
        customViewState.value = CustomViewState.create(
            null,
            null,
            emptyList(),
            emptyMap(),
            false,
            networkAvailable,
            false
        )
        // Arguments by position, in the order used by the copy calls in resetControls: every
        // notice and downloading flag is false and only the network flag is seeded.
        controlViewState.value = NoticeViewState(false, false, false, networkAvailable, false, false)
        viewModelScope.launch {
            val hasSlipUp = listenRepository.isLimitReached()
            val limitedTime = listenRepository.getLimitedTime()
            // Posting the stored limit runs the same countdown reconciliation as setLimitedTime.
            listenTimeLimited.value = limitedTime
            // The dismiss event is applied directly here rather than through listenViewStateReset,
            // so ViewModelLaunchObserver does not run and no syncData is launched.
            if (hasSlipUp) {
                (listenViewState.value as? ListenViewState)?.let {
                    DismissPanelEvent.INSTANCE.transform(it)?.let { state -> listenViewState.value = state }
                }
            }
            // When the private flag is set, the saved current media is restored. Otherwise a
            // favorite is picked at random, which needs at least one favorite id.
            if (hasMediaPlayed) {
                selectedMediaId.value = listenRepository.getCurrentMediaId()
            } else {
                selectedMediaId.value =
                    selectMediaRandomly(listenRepository.getFavoriteIds())
            }
        }
    }

    /**
     * playingState follows the custom state, so the player state follows the media and tracks
     * chosen in the custom panel.
     */
    @Suppress("UNCHECKED_CAST")
    private fun setPlayerStateSources() {
        // StateReducerObserver casts each CustomViewState to a Transformer, so the custom state
        // must also act as a partial state of PlayingState.
        playingState.addSource(customViewState, StateReducerObserver(playingState))
        // Each playing-state change is reduced into the listen state. A switch of media also
        // resets the status to PLAYING.
        listenViewState.addSource(
            playingState as LiveData<Transformer<Transformable>>,
            PlayingMediaObserver(listenViewState, this)
        )
        // A positive value from observeLimitTime sets the flag made by createNewTrackState; zero
        // clears it.
        listenViewState.addSource(
            Transformations.map(listenRepository.observeLimitTime(), PositiveLongToBooleanMapper()),
            StateReducerObserver(listenViewState)
        )
        // A positive value from observeListenedTime sets the flag made by createNewMediaState;
        // zero or below clears it.
        listenViewState.addSource(
            Transformations.map(listenRepository.observeListenedTime(), LongToBoolean()),
            ReducerObserver(listenViewState)
        )
        // The countdown is reconciled using the previous limit before the state records the new
        // one.
        listenViewState.addSource(
            Transformations.map(listenTimeLimited, LimitedTimeToStateMapper())
                as LiveData<Transformer<Transformable>>,
            PlaybackPositionObserver(listenViewState, this)
        )
        // Status changes are reduced without side effects. PlayingMediaObserver and
        // updateLimitedTime post into playingStatus too, so their changes come back through here.
        listenViewState.addSource(
            Transformations.map(playingStatus, PlayingStatusToStateMapper()),
            StateReducerObserver(listenViewState)
        )
        // Dismiss events go through ViewModelLaunchObserver, which also starts a repository sync.
        listenViewState.addSource(
            listenViewStateReset as LiveData<Transformer<Transformable>>,
            ViewModelLaunchObserver(listenViewState, this)
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun setMediaListSources() {
        // The selected id marks the current media in the list.
        mediaListState.addSource(
            Transformations.map(selectedMediaId, StringToMediaListMapper()),
            StateReducerObserver(mediaListState)
        )
        // The same download-state map feeds the control state in setControlViewState, mapped by
        // MediaListMapMapper instead.
        mediaListState.addSource(
            Transformations.map(mDownloadManager.getDownloadStates(), MediaListMapMapper2()),
            StateReducerObserver(mediaListState)
        )
        val mediaCategories = Transformations.switchMap(updateMedias) {
            listenRepository.getMediaCategories(true)
        }
        // One BooleanRef is created here and shared by every result of this mapping, so it
        // remembers across emissions whether a LOADING result has been seen.
        mediaListState.addSource(
            Transformations.map(mediaCategories, MediaListLoadFunction(Ref.BooleanRef(), this)),
            ReducerObserverB(mediaListState)
        )
        mediaListState.addSource(
            Transformations.map(playingStatus, PlayingStatusToMediaListStateMapper()),
            StateReducerObserver(mediaListState)
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun setCustomListSources() {
        // Network changes reach the custom state; the control state gets them separately through
        // BooleanToStateMapper.
        customViewState.addSource(
            Transformations.map(NetworkStatusProvider.networkAvailable, BooleanToCustomListMapper()),
            StateReducerObserver(customViewState)
        )
        // Reloads the custom info whenever the selected media changes.
        customViewState.addSource(
            Transformations.switchMap(selectedMedia, MediaCustomLiveData()),
            MediaChangeObserver(customViewState, this)
        )
        // Track taps go through TrackIndexObserver, which downloads the newly selected track and
        // pauses the one it replaced.
        customViewState.addSource(
            selectedTrackInfo as LiveData<Transformer<Transformable>>,
            TrackIndexObserver(customViewState, this)
        )
        // Oppose events go through TrackObserver, which only pauses the affected track.
        customViewState.addSource(
            downloadProgressChanged as LiveData<Transformer<Transformable>>,
            TrackObserver(customViewState, this)
        )
        // Volume changes only update the state; no download is touched.
        customViewState.addSource(
            volumeChanged as LiveData<Transformer<Transformable>>,
            ReducerObserverC(customViewState)
        )
        // Reset events go through ResourcesObserver, which diffs the whole selection.
        customViewState.addSource(
            resetCustom as LiveData<Transformer<Transformable>>,
            ResourcesObserver(customViewState, this)
        )
        // The track catalogue from the repository becomes a CustomViewState partial state.
        customViewState.addSource(
            Transformations.map(listenRepository.getTrackCategories(), CustomListMapper()),
            StateReducerObserver(customViewState)
        )
        // Track download progress becomes the downloadInfo that the track observers later read
        // when choosing to download, resume or pause.
        customViewState.addSource(
            Transformations.map(mDownloadManager.getDownloadProgress(), CustomMapMapper()),
            StateReducerObserver(customViewState)
        )
        // Dismissing the dialog is reduced into the custom state with no side effect.
        customViewState.addSource(
            dialogDismiss as LiveData<Transformer<Transformable>>,
            ReducerObserverD(customViewState)
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun setControlViewState() {
        // Media download states become a DownloadStateReducer for the control notices.
        controlViewState.addSource(
            Transformations.map(mDownloadManager.getDownloadStates(), MediaListMapMapper()),
            StateReducerObserver(controlViewState)
        )
        // The whole custom state is mapped twice: here into a track DownloadStateReducer built
        // from its downloadInfo, and below into DownloadTrackWhenNetworkUnavailable.
        controlViewState.addSource(
            Transformations.map(customViewState, CustomItemToListMapper()),
            StateReducerObserver(controlViewState)
        )
        controlViewState.addSource(
            Transformations.map(customViewState, CustomItemToViewStateMapper()),
            StateReducerObserver(controlViewState)
        )
        // Network changes reach the control state as a NetworkAvailableState.
        controlViewState.addSource(
            Transformations.map(NetworkStatusProvider.networkAvailable, BooleanToStateMapper()),
            StateReducerObserver(controlViewState)
        )
        // ExecutorStateReducer values posted by performMediaDownload are reduced here; the
        // existing KDoc on that method describes the network check.
        controlViewState.addSource(
            selectedMediaResources as LiveData<Transformer<Transformable>>,
            ReducerObserverE(controlViewState)
        )
    }

    /**
     * Does nothing unless the current custom state belongs to a media with supportCustom set to
     * true and has trackInfo to save.
     */
    private fun saveCurrentCustomInfo() {
        (customViewState.value as? CustomViewState)?.let { state ->
            if (state.playingMedia?.media?.supportCustom == true) {
                state.customInfo?.trackInfo?.let { info -> saveCustomInfo(info) }
            }
        }
    }

    /**
     * Fire-and-forget: the caller does not wait for the save, and clearing the view model cancels
     * it.
     */
    private fun saveLimitedTime(limited: ListenLimitedTime) {
        viewModelScope.launch {
            listenRepository.saveLimitedTime(limited)
        }
    }

    private fun saveCustomInfo(info: MediaCustomInfo) {
        viewModelScope.launch {
            listenRepository.saveCustomInfo(info)
        }
    }

    /**
     * status is the status after the change; listenedTime is the limit before it and limitedTime
     * the one after.
     */
    private fun updateLimitedTime(
        status: PlayingStatus,
        listenedTime: ListenLimitedTime,
        limitedTime: ListenLimitedTime
    ) {
        // A stopped player never starts or cancels the countdown.
        if (status == PlayingStatus.STOP) {
            return
        }
        // Switching to no limit always cancels a running countdown.
        if (limitedTime == ListenLimitedTime.UNLIMITED) {
            listenTimer.cancel()
        } else {
            // A running countdown is cancelled and then restarted below over the whole new limit.
            if (listenTimer.isRunning()) {
                listenTimer.cancel()
            } else {
                // A limit change of the minute value while paused stops playback rather than
                // silently restarting the countdown.
                if (listenedTime.valueInMinute != limitedTime.valueInMinute &&
                    status != PlayingStatus.PLAYING
                ) {
                    setPlayingStatus(PlayingStatus.STOP)
                    return
                }
                // Reached with the timer idle and the minute value unchanged, or while PLAYING.
                // Only a switch from UNLIMITED while PLAYING starts a countdown; going from 15 to
                // 30 minutes while playing starts none.
                if (listenedTime != ListenLimitedTime.UNLIMITED || status != PlayingStatus.PLAYING) {
                    return
                }
            }
            // Reached when the timer was running, or when playing and leaving UNLIMITED, e.g.
            // playing with no limit and choosing 30 minutes starts a 30-minute countdown.
            listenTimer.start(limitedTime.valueInMillion)
        }
    }

    /**
     * A selected track that is not downloaded is downloaded, or resumed when its download was
     * paused; a running download is left as is.
     */
    private fun onTrackSelected(
        track: Track,
        downloadInfo: DownloadInfo<String>?
    ) {
        // Downloaded tracks return before any coroutine is launched.
        if (track.isDownloaded) {
            return
        }
        viewModelScope.launch {
            // No info or ERROR starts a new download, PAUSED resumes, and any other status (for
            // example DOWNLOADING) is left alone. Unlike media downloads, no network check is
            // applied here.
            if (downloadInfo != null && downloadInfo.status != DownloadInfo.Status.ERROR) {
                if (downloadInfo.status == DownloadInfo.Status.PAUSED) {
                    mDownloadManager.resumePausedTrack(track)
                }
            } else {
                mDownloadManager.downloadTrack(track)
            }
        }
    }

    /**
     * Diffs the old and new selected tracks. Tracks that were selected but not downloaded and are
     * no longer selected have their running download paused. Newly selected, not-downloaded tracks
     * are downloaded. Already-downloaded tracks are ignored on both sides.
     */
    private fun applyCustomChange(
        oldTracks: CustomViewState,
        newTracks: CustomViewState
    ) {
        // Holds the not-downloaded tracks of the old selection, keyed by track id, until the new
        // selection removes those it still holds.
        val canceledTracks = HashMap<String, Track>()
        // Every not-downloaded track of the new selection, including ones already selected before.
        // onTrackSelected leaves their running downloads alone.
        val addedTracks = ArrayList<Track>()
        oldTracks.selectedTracks.run {
            for (index in 0 until this.size()) {
                valueAt(index).run {
                    if (!this.track.isDownloaded) {
                        canceledTracks[this.track.id] = this.track
                    }
                }
            }
        }
        newTracks.selectedTracks.run {
            for (index in 0 until this.size()) {
                valueAt(index).run {
                    // Removed whether or not the track is downloaded. Example, none downloaded:
                    // old A, B and new A, C give canceled {B} and added [A, C].
                    canceledTracks.remove(this.track.id)
                    if (!this.track.isDownloaded) {
                        addedTracks.add(this.track)
                    }
                }
            }
        }
        // Each remaining track is passed with its info from the new state. onTrackUnselected
        // pauses it only while DOWNLOADING.
        canceledTracks.forEach { (_, value) ->
            onTrackUnselected(value, newTracks.downloadInfo[value.id])
        }
        addedTracks.forEach { track ->
            onTrackSelected(track, newTracks.downloadInfo[track.id])
        }
    }

    /**
     * One coroutine walks every media of every category and asks for a thumbnail wherever the
     * THUMB resource is missing or not available.
     */
    private fun updateMediaCategories(media: List<MediaCategoryWithMediasAndResources>) {
        viewModelScope.launch {
            media.forEach { medias ->
                medias.medias.forEach { category ->
                    val thumb = category.getResource(MediaResource.Type.THUMB)
                    if (thumb == null || !thumb.isAvailable) {
                        mDownloadManager.downloadMediaThumbnail(category.media)
                    }
                }
            }
        }
    }

    /**
     * The slot of trackId in the custom info of the new state, -1 when it has none.
     */
    private fun findChangedIndex(target: CustomViewState, trackId: String): Int? {
        // Null when the custom info, its trackInfo or infoInPosition is null. The slot found is
        // also the key used to read selectedTracks.
        return target.customInfo?.trackInfo?.infoInPosition?.let { playInfoArray ->
            playInfoArray.indexOfFirst { it?.trackId == trackId }
        }
    }

    private fun findOpposedTrack(state: CustomViewState, trackId: String): Track? {
        // Null when no slot is found, the slot is -1, or selectedTracks holds nothing under that
        // key.
        return findChangedIndex(state, trackId)?.let { index ->
            if (index != -1) state.selectedTracks.get(index) else null
        }?.track
    }

    /**
     * An unselected track that is still downloading has its download paused.
     */
    private fun onTrackUnselected(track: Track, downloadInfo: DownloadInfo<String>?) {
        // Only DOWNLOADING pauses. PAUSED, ERROR, a missing info and downloaded tracks leave
        // everything as is.
        viewModelScope.launch {
            if (track.isDownloaded) {
                // nothing to do
            } else if (DownloadInfo.Status.DOWNLOADING == downloadInfo?.status) {
                mDownloadManager.pauseDownloadingTrack(track)
            }
        }
    }

    private suspend fun selectMediaRandomly(favoriteIds: List<String>): String {
        // Only the index is chosen on Dispatchers.Default. An empty list makes random() throw, so
        // at least one id is required.
        val process = withContext(Dispatchers.Default) {
            favoriteIds.indices.random()
        }
        return favoriteIds[process]
    }

    @Suppress("UNCHECKED_CAST")
    private inner class MediaCustomLiveData :
        Function<MediaWithResources, LiveData<Transformer<Transformable>>> {
        /**
         * The liveData block runs once it is observed, loads the saved custom info and emits a
         * single partial state. switchMap drops it when another media is selected.
         */
        fun toLiveData(resources: MediaWithResources): LiveData<Transformer<Transformable>> {
            return liveData {
                val info = listenRepository.loadCustomInfo(resources.media.id)
                emit(CustomViewState.createPlayingState(resources, MediaCustomInfoWithVolume(info))
                    as Transformer<Transformable>)
            }
        }

        override fun apply(o: MediaWithResources): LiveData<Transformer<Transformable>> {
            return toLiveData(o)
        }
    }

    private inner class MediaChangeObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        /**
         * A null transform leaves the state unchanged and triggers no side effect. partialState is
         * cast to ChangeMediaEvent, so only those events may come from MediaCustomLiveData.
         */
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    // setValue reaches the state's active observers before the side effects below
                    // run, so downstream states see the new media first.
                    data.value = transform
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
                        // Built-in media take their name from a string resource; other media use
                        // their title field.
                        name = if (media3.isBuiltIn) {
                            BaseApplication.getAppContext().getString(media3.titleResId)
                        } else {
                            media3.title
                        }
                        RelaxStatistics.instance.recordMusicPlay(name)
                    }
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    /**
     * Handles SelectTrackEvent. The same slot index is read from both states: the old track there is
     * unselected and the new one is selected.
     */
    private inner class TrackIndexObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        /**
         * The slot is looked up in the new state, then the same key is read from both states.
         * Example: the tapped track lands in slot 2; the old track at key 2 is unselected and the
         * new track at key 2 is selected.
         */
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                    val target = transform as CustomViewState
                    val value2 = value as CustomViewState
                    val index = viewModel.findChangedIndex(
                        target,
                        (partialState as SelectTrackEvent).trackId
                    )
                    if (index != null) {
                        val trackIndex = index
                        val trackResources =
                            if (trackIndex != -1) value2.selectedTracks[trackIndex] else null
                        trackResources?.let {
                            // The old track is judged by the old download info, and the new track
                            // below by the new one.
                            it.track.let { viewModel.onTrackUnselected(it, value2.downloadInfo[it.id]) }
                        }
                        val trackIndex2 =
                            if (trackIndex != -1) target.selectedTracks[trackIndex] else null
                        trackIndex2?.let {
                            it.track.let { viewModel.onTrackSelected(it, target.downloadInfo[it.id]) }
                        }
                    }
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    private inner class TrackObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        /**
         * The track is looked up in the state before the change, so a track the new state no
         * longer holds can still be found and paused. Nothing new is downloaded.
         */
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

    private inner class ResourcesObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        /**
         * A reset can change any slot, so the whole old and new selections are diffed.
         */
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

    private inner class PlayingMediaObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        /**
         * The old media id comes from the listen state before the change, the new one from the
         * PlayingState event itself.
         */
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
                    if (fromId != toId) {
                        // Posting PLAYING runs the playingStatus sources, which reduce the status
                        // into this same listen state and into the media list.
                        viewModel.setPlayingStatus(PlayingStatus.PLAYING)
                    }
                }
            }
        }

        override fun onChanged(partialState: Transformer<Transformable>) {
            applyPartialState(partialState)
        }
    }

    private inner class PlaybackPositionObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        /**
         * The new limit comes from the event, the old one from the state before the change, and
         * the status from the state after it.
         */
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

    private inner class ViewModelLaunchObserver(
        private val data: MediatorLiveData<Transformable>,
        private val viewModel: ListenViewModel
    ) : Observer<Transformer<Transformable>> {
        /**
         * The sync is launched only when the dismiss event changed the state.
         */
        fun applyPartialState(partialState: Transformer<Transformable>) {
            val value = data.value
            if (value != null) {
                val transform = partialState.transform(value)
                if (transform != null) {
                    data.value = transform
                    transform as ListenViewState
                    value as ListenViewState
                    partialState as DismissPanelEvent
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
     * A plain reducer with no side effect; it drops the event while the state is null or the
     * transform returns null.
     */
    private inner class ReducerObserver(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        /**
         * Applies partial states from observeListenedTime to the listen state.
         */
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

    private inner class ReducerObserverB(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        /**
         * Applies media-list results from MediaListLoadFunction; the thumbnail side effect lives
         * in that function, not here.
         */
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

    private inner class ReducerObserverC(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        /**
         * Applies volume events to the custom state.
         */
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

    private inner class ReducerObserverD(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        /**
         * Applies HideLoadingEvent to the custom state.
         */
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

    private inner class ReducerObserverE(
        private val data: MediatorLiveData<Transformable>
    ) : Observer<Transformer<Transformable>> {
        /**
         * Applies ExecutorStateReducer values to the control state; the reducer decides whether
         * the wrapped download runs.
         */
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

    @Suppress("UNCHECKED_CAST")
    private inner class LongToBoolean : Function<Long, Transformer<Transformable>> {
        /**
         * Zero or a negative value clears the new-media flag; any positive value sets it.
         */
        override fun apply(o: Long): Transformer<Transformable> {
            return ListenViewState.Companion.createNewMediaState(o > 0) as Transformer<Transformable>
        }
    }

    @Suppress("UNCHECKED_CAST")
    private inner class MediaListLoadFunction(
        private val loading: Ref.BooleanRef,
        private val viewModel: ListenViewModel
    ) : Function<Result<List<MediaCategoryWithMediasAndResources>>, Transformer<Transformable>> {
        /**
         * Every result still yields an ofMedias partial state. An ERROR keeps the flag, so
         * LOADING, ERROR, SUCCESS still runs one thumbnail pass on the SUCCESS; a SUCCESS with no
         * LOADING before it runs none.
         */
        override fun apply(o: Result<List<MediaCategoryWithMediasAndResources>>): Transformer<Transformable> {
            val d = o
            // Categories are refreshed once when a load that was seen in progress succeeds
            if (d.status == ResultStatus.LOADING) {
                loading.element = true
            } else if (d.status == ResultStatus.SUCCESS) {
                if (loading.element) {
                    loading.element = false
                    d.data?.let { viewModel.updateMediaCategories(it) }
                }
            }
            return MediaListViewState.ofMedias(d) as Transformer<Transformable>
        }
    }
}

/**
 * Reducer to change the view state.
 *
 * Once partial state of the view state changes, trigger this Observer to reduce the view state.
 *
 * @param liveData the MediatorLiveData holding the [Transformable] view state to reduce.
 */
private class StateReducerObserver(val liveData: MediatorLiveData<Transformable>) : Observer<Any> {
    /**
     * Drops the event while the state is null or the transform returns null, so an event that
     * arrives before the seed is lost.
     */
    fun reduce(partialState: Transformer<Transformable>) {
        liveData.value?.let {
            partialState.transform(it)?.let { state ->
                liveData.value = state
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(state: Any) {
        // Typed as Observer<Any> so the Any results of the mappers can feed it; every such source
        // must emit a Transformer, or this cast throws.
        reduce(state as Transformer<Transformable>)
    }
}

/**
 * Mapper from the track categories to a [CustomViewState] partial state.
 */
private class CustomListMapper : Function<List<TrackCategoryWithTracksAndResources>, Any> {
    override fun apply(input: List<TrackCategoryWithTracksAndResources>): Any {
        // The whole catalogue is wrapped on each emission; CustomViewState.createTracksEvent
        // decides how it merges.
        return CustomViewState.createTracksEvent(input)
    }
}

private class CustomItemToListMapper : Function<Transformable, Any> {
    override fun apply(input: Transformable): Any {
        val customCurrent = input as CustomViewState
        // Only the custom state's downloadInfo is used, turned into a track DownloadStateReducer
        // for the control state.
        return DownloadStateReducer.factory.forTrack(customCurrent.downloadInfo)
    }
}

/**
 * Mapper from the track download map to a [CustomViewState] partial state.
 */
private class CustomMapMapper : Function<Map<String, DownloadInfo<String>>, Any> {
    override fun apply(input: Map<String, DownloadInfo<String>>): Any {
        // The map is passed whole, so each emission carries the full set of track downloads.
        return CustomViewState.createDownloadInfoEvent(input)
    }
}

private class BooleanToCustomListMapper : Function<Boolean, Any> {
    override fun apply(input: Boolean): Any {
        // Each network change becomes a CustomViewState network event.
        return CustomViewState.createNetworkChangeEvent(input)
    }
}

private class CustomItemToViewStateMapper : Function<Transformable, Any> {
    override fun apply(input: Transformable): Any {
        val customCurrent = input as CustomViewState
        // Wraps the whole custom state for the control state; what it changes is decided inside
        // DownloadTrackWhenNetworkUnavailable.
        return DownloadTrackWhenNetworkUnavailable(customCurrent)
    }
}

/**
 * Mapper from the media download map to a [DownloadStateReducer] partial state.
 */
private class MediaListMapMapper : Function<Map<String, DownloadInfo<String>>, Any> {
    override fun apply(input: Map<String, DownloadInfo<String>>): Any {
        // Uses forMedia, while CustomItemToListMapper uses forTrack on the track map.
        return DownloadStateReducer.factory.forMedia(input)
    }
}

/**
 * Mapper to create NetworkAvailableState from input.
 */
private class BooleanToStateMapper : Function<Boolean, Any> {
    override fun apply(input: Boolean): Any {
        // The Boolean is passed through as is, with no extra check.
        return NetworkAvailableState(input)
    }
}

/**
 * Mapper from the count of new tracks to a ListenViewState partial state, by whether it is
 * positive.
 */
private class PositiveLongToBooleanMapper : Function<Long, Any> {
    override fun apply(input: Long): Any {
        // Only counts greater than zero mean a new track; 0 gives false.
        return ListenViewState.Companion.createNewTrackState(input > 0)
    }
}

/**
 * Mapper to create LimitedTimeState.
 */
private class LimitedTimeToStateMapper : Function<ListenLimitedTime, Any> {
    override fun apply(input: ListenLimitedTime): Any {
        // The same limit reaches PlaybackPositionObserver, which reconciles the countdown.
        return ListenViewState.Companion.createLimitedTimeState(input)
    }
}

/**
 * Mapper to create PlayingStatusState.
 */
private class PlayingStatusToStateMapper : Function<PlayingStatus, Any> {
    override fun apply(input: PlayingStatus): Any {
        // The same PlayingStatus also feeds PlayingStatusToMediaListStateMapper, which yields a
        // media-list partial state rather than a listen one.
        return ListenViewState.Companion.createPlayingStatusState(input)
    }
}

/**
 * Mapper from a selected media id to a MediaListViewState partial state.
 */
private class StringToMediaListMapper : Function<String, Any> {
    override fun apply(input: String): Any {
        // The id is forwarded as is, with no check against the list's content.
        return MediaListViewState.ofSelectedMediaId(input)
    }
}

/**
 * Turns the playing status into a MediaListViewState partial state, so the list follows the
 * player.
 */
private class PlayingStatusToMediaListStateMapper : Function<PlayingStatus, Any> {
    override fun apply(input: PlayingStatus): Any {
        return MediaListViewState.ofPlayingStatus(input)
    }
}

/**
 * Mapper from a download info map to a MediaListViewState partial state.
 */
private class MediaListMapMapper2 : Function<Map<String, DownloadInfo<String>>, Any> {
    override fun apply(input: Map<String, DownloadInfo<String>>): Any {
        // The media list receives the same download map that MediaListMapMapper turns into the
        // control notices.
        return MediaListViewState.ofDownloadInfo(input)
    }
}
