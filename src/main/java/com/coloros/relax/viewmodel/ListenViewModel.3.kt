package com.coloros.relax.viewmodel

import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.basic.utils.RelaxLogger
import com.coloros.relax.bean.ListenLimitedTime
import com.coloros.relax.bean.Media
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources
import com.coloros.relax.bean.MediaCustomInfo
import com.coloros.relax.bean.MediaResource
import com.coloros.relax.bean.MediaWithResources
import com.coloros.relax.bean.MediaWithResourcesAndDownloadInfo
import com.coloros.relax.bean.PlayingStatus
import com.coloros.relax.bean.Track
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.data.repository.CustomInfoRepository
import com.coloros.relax.model.listen.DownloadManager
import com.coloros.relax.model.listen.ListenRepository
import com.coloros.relax.model.listen.MediaRepository
import com.coloros.relax.data.repository.SettingRepository
import com.coloros.relax.data.repository.TrackRepository
import com.coloros.relax.support.CoroutineCountDownTimer
import com.coloros.relax.ui.listen.DismissPanelEvent
import com.coloros.relax.ui.listen.ExecutorStateReducer
import com.coloros.relax.ui.listen.ListenViewState
import com.coloros.relax.ui.listen.NoticeViewState
import com.coloros.relax.ui.listen.PlayingInfo
import com.coloros.relax.ui.listen.custom.ChangeVolumeEvent
import com.coloros.relax.ui.listen.custom.CustomViewState
import com.coloros.relax.ui.listen.custom.HideLoadingEvent
import com.coloros.relax.ui.listen.custom.OpposeTrackEvent
import com.coloros.relax.ui.listen.custom.ResetEvent
import com.coloros.relax.ui.listen.custom.TrackSelection
import com.coloros.relax.ui.listen.medialist.MediaListViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Owns the listen screen's LiveData graph. Private MutableLiveData inputs feed four
 * MediatorLiveData states, which are set up once in initialize().
 */
class ListenViewModel(
    private val mListenRepository: ListenRepository,
    private val mDownloadManager: DownloadManager
) : ViewModel() {

    // region 控件状态
    private val hasMediaPlayed: Boolean = !SettingsStore.instance.isAgreeStatement()
    private var hasInit = false
    // 媒体播放类别变更时，更新媒体信息
    private val updateMedias = MutableLiveData<Any>()
    // 媒体播放状态
    private val playingStatus = MutableLiveData<PlayingStatus>()
    // 选中变更时，更新选中信息
    private val selectedTrackInfo =
        MutableLiveData<TrackSelection>()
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
    private val selectedMediaId = MutableLiveData<String>()
    private val selectedMedia: LiveData<MediaWithResources> = selectedMediaId.switchMap { mediaId ->
        mListenRepository.getMediaById(mediaId)
    }
    // 播放音乐列表状态
    private val mediaListState =
        MediatorLiveData<MediaListViewState>()
    // 播放状态
    private val listenViewState =
        MediatorLiveData<ListenViewState>()
    // 控制台页
    private val controlViewState =
        MediatorLiveData<NoticeViewState>()
    // 自定义页
    private val customViewState =
        MediatorLiveData<CustomViewState>()
    // 播放区状态重置
    private val listenViewStateReset = MutableLiveData<DismissPanelEvent>()
    // endregion

    // 倒计数
    private val listenTimer =
        CoroutineCountDownTimer(viewModelScope)

    /**
     * Must run before any observer relies on the states. Each set*Sources method reads .value of
     * the states created in setInitValue, and every copy() is skipped while a value is null.
     */
    fun initialize() {
        // avoid repeat set before release
        if (hasInit) {
            return
        }
        // init view state values
        setInitValue()
        setPlayerStateSources()
        // set media list state
        setMediaListSources()
        setCustomListSources()
        // set control state
        setControlViewState()
        // Set last. A second call would add duplicate sources, which MediatorLiveData rejects for
        // a source that is already registered.
        hasInit = true
    }

    fun setLimitedTime(timeStr: Int) {
        listenTimeLimited.value = ListenLimitedTime.parseValue(timeStr)
    }

    fun getCountdownTicks(): LiveData<Long> = listenTimer.observeTicks()

    /**
     * Before switching media, the current custom track info is saved when the current media
     * supports customization. Selecting the already-selected id does nothing.
     */
    fun selectMedia(media: Media) {
        if (media.isSelected) {
            return
        }
        if (selectedMediaId.value != media.id) {
            customViewState.value?.media?.media?.let {
                if (it.supportCustom) {
                    customViewState.value?.customInfo?.trackInfo?.let { info ->
                        saveCustomInfo(info)
                    }
                }
            }
            selectedMediaId.value = media.id
        }
    }

    /**
     * Stops all downloads first, then acts on the item's own status. DOWNLOADING calls
     * cancelMediaDownload at once. PAUSED and ERROR are wrapped in an ExecutorStateReducer, which
     * also raises hasNotice in the control state. With no info and not yet downloaded,
     * pauseMediaDownload is wrapped the same way.
     */
    fun performMediaDownload(mediaItem: MediaWithResourcesAndDownloadInfo) {
        mDownloadManager.stopAll()
        val downloadInfo = mediaItem.downloadInfo
        if (downloadInfo != null) {
            when (downloadInfo.status) {
                DownloadInfo.Status.DOWNLOADING -> {
                    viewModelScope.launch {
                        mDownloadManager.cancelMediaDownload(mediaItem.media)
                    }
                }
                DownloadInfo.Status.PAUSED -> {
                    selectedMediaResources.value = ExecutorStateReducer {
                        viewModelScope.launch {
                            mDownloadManager.resumeMediaDownload(mediaItem.media)
                        }
                    }
                }
                DownloadInfo.Status.ERROR -> {
                    selectedMediaResources.value = ExecutorStateReducer {
                        viewModelScope.launch {
                            mDownloadManager.deleteMediaDownload(mediaItem.media)
                        }
                    }
                }
                else -> {
                }
            }
        } else {
            if (mediaItem.media.isDownloaded) {
                return
            }
            selectedMediaResources.value = ExecutorStateReducer {
                viewModelScope.launch {
                    mDownloadManager.pauseMediaDownload(mediaItem.media)
                }
            }
        }
    }

    fun setPlayingStatus(status: PlayingStatus) {
        playingStatus.value = status
    }

    fun selectTrack(track: Track) {
        selectedTrackInfo.value = CustomViewState.createTrackSelection(track.id)
    }

    fun updateTrackVolume(track: Track, volume: Int) {
        downloadProgressChanged.value = CustomViewState.createOpposeTrackEvent(track.id, volume)
    }

    fun changeTrackVolume(trackId: String, index: Int, volume: Int) {
        volumeChanged.value = CustomViewState.createVolumeChange(trackId, index, volume)
    }

    fun setHasMediaPlayed(hasPlayed: Boolean) {
        listenViewState.value?.let {
            if (it.hasPlayed != hasPlayed) {
                listenViewState.value = it.copy(
                    hasPlayed = hasPlayed
                )
            }
        }
    }

    fun observeControlState(): LiveData<NoticeViewState> = controlViewState

    fun setVolume(volume: Int) {
        volumeChanged.value = ChangeVolumeEvent.create(volume)
    }

    fun getMediaList(): LiveData<MediaListViewState> = mediaListState

    fun isVip(): Boolean = SettingsStore.instance.isWorkOnBackgroundProcess()

    fun getPlayerState(): LiveData<ListenViewState> = listenViewState

    /**
     * STOP is applied only when the current status is PAUSED. hasPlayed is cleared in every case.
     */
    fun stopPlaying() {
        setHasMediaPlayed(false)
        listenViewState.value?.let {
            if (it.status == PlayingStatus.PAUSED) {
                listenViewState.value = it.copy(
                    status = PlayingStatus.STOP
                )
                setPlayingStatus(PlayingStatus.STOP)
            }
        }
    }

    fun getCustomInfoState(): LiveData<CustomViewState> = customViewState

    fun resetCustom() {
        resetCustom.value = CustomViewState.createResetEvent()
    }

    fun showCustomDialog() {
        dialogDismiss.value = HideLoadingEvent
    }

    fun loadMedias() {
        updateMedias.value = Any()
    }

    fun setMediaDataBrowsed() {
        viewModelScope.launch {
            mListenRepository.setMediaDataBrowsed()
        }
    }

    fun setTrackDataBrowsed() {
        viewModelScope.launch {
            mListenRepository.setTrackDataBrowsed()
        }
    }

    fun resetBrowsed() {
        listenViewStateReset.value = DismissPanelEvent
    }

    fun refreshSelectedMedia() {
        listenTimeLimited.value?.let {
            saveLimitedTime(it)
        }
        customViewState.value?.media?.media?.let {
            if (it.supportCustom) {
                customViewState.value?.customInfo?.trackInfo?.let { info ->
                    saveCustomInfo(info)
                }
            }
        }
    }

    override fun onCleared() {
        RelaxLogger.debug("ListenViewModel", "On cleared, release repositories")
        releaseRepositories()
    }

    /**
     * Clears both notices, then cancels and releases the download manager. The manager is used by
     * other methods afterwards, so its reuse after release depends on DownloadManager.
     */
    fun resetControls() {
        controlViewState.value?.let {
            controlViewState.value = it.copy(
                hasNotice = false,
                noSpaceNotice = false
            )
        }
        mDownloadManager.cancelAll()
        mDownloadManager.release()
    }

    fun dismissCustomDialog() {
        controlViewState.value?.let {
            controlViewState.value = it.copy(
                noNetworkNotice = false
            )
        }
        customViewState.value?.let {
            if (it.dismissCustomDialog) {
                customViewState.value = it.copy(
                    dismissCustomDialog = false
                )
            }
        }
    }

    fun releaseTimer() {
        listenTimer.release()
    }

    /**
     * Restarts from the full stored limit, not the time that remains. An unlimited limit or a null
     * value starts nothing.
     */
    fun resumeCountdown() {
        listenViewState.value?.listenedTime?.let {
            if (it != ListenLimitedTime.UNLIMITED) {
                listenTimer.start(it.valueInMillion)
            }
        }
    }

    fun stopCountdownIfRunning() {
        if (listenTimer.isRunning()) {
            listenTimer.stop()
        }
    }

    fun pauseCountdown() {
        listenTimer.pause()
    }

    fun cancelCountdown() {
        listenTimer.cancel()
    }

    fun isCountdownRunning(): Boolean = listenTimer.isRunning()

    /**
     * These are process-wide singletons released when this view model is cleared.
     */
    private fun releaseRepositories() {
        MediaRepository.release()
        TrackRepository.release()
        CustomInfoRepository.release()
        SettingRepository.release()
    }

    private fun setInitValue() {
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
        mediaListState.value = MediaListViewState.create(
            PlayingStatus.PLAYING,
            ResultStatus.LOADING,
            "",
            emptyList(),
            emptyMap()
        )
        customViewState.value = CustomViewState.create(
            null,
            null,
            emptyList(),
            emptyMap(),
            false,
            false,
            false
        )
        controlViewState.value = NoticeViewState(false, false, false, false, false, false)
        // Reads the limit and the initial media off the main thread's setup path.
        // listenTimeLimited is set first so its source runs countdown logic once the player
        // sources are attached.
        viewModelScope.launch {
            val agreePermission = mListenRepository.isLimitReached()
            val limitedTime = mListenRepository.getLimitedTime()
            listenTimeLimited.value = limitedTime
            listenViewState.value = listenViewState.value?.copy(
                agreePermission = agreePermission
            )
            if (hasMediaPlayed) {
                selectedMediaId.value = mListenRepository.getCurrentMediaId()
            } else {
                selectedMediaId.value =
                    selectMediaRandomly(mListenRepository.getFavoriteIds())
            }
        }
    }

    /**
     * playingInfo mirrors the custom state, so the player state follows the media and tracks
     * chosen in the custom panel.
     */
    private fun setPlayerStateSources() {
        // collects the playing media and its tracks from the custom state
        val playingInfo = MediatorLiveData<PlayingInfo>()
        playingInfo.value = PlayingInfo(null, null, SparseArray())
        playingInfo.addSource(customViewState) { state ->
            playingInfo.value = PlayingInfo(state.media, state.customInfo, state.selectedTracks)
        }
        listenViewState.addSource(playingInfo) { info ->
            listenViewState.value = listenViewState.value?.copy(
                playCategory = info.media,
                trackPlayInfo = info.selectedTracks
            )
        }
        // A non-null track categories value turns on hasLimitNotice.
        val freePlayInfo = mListenRepository.getTrackCategories().map {
            return@map it != null
        }
        listenViewState.addSource(freePlayInfo) {
            listenViewState.value = listenViewState.value?.copy(hasLimitNotice = it)
        }
        val helpCenterExperiencePlayCompleteShown =
            mListenRepository.observeListenedTime().map {
                return@map it > 0
            }
        listenViewState.addSource(helpCenterExperiencePlayCompleteShown) {
            listenViewState.value =
                listenViewState.value?.copy(
                    hasPlayed = it
                )
        }
        // The countdown is reconciled using the previous listenedTime before the state records the
        // new limit. Reversing these two steps would make the old and new limits always equal.
        listenViewState.addSource(listenTimeLimited.map { it }) { limitedTime ->
            listenViewState.value?.let { state ->
                updateCountdown(
                    state.status,
                    state.listenedTime ?: ListenLimitedTime.UNLIMITED,
                    limitedTime
                )
                listenViewState.value = state.copy(listenedTime = limitedTime)
            }
        }
        listenViewState.addSource(playingStatus.map { it }) {
            listenViewState.value = listenViewState.value?.copy(status = it)
        }
        // A reset also pushes STOP through playingStatus, so the media list state sees the stop
        // too, not only the player state.
        listenViewState.addSource(listenViewStateReset) {
            listenViewState.value = listenViewState.value?.copy(
                isPlaying = false,
                status = PlayingStatus.STOP,
                anim = null,
                hasPlayed = false
            )
            setPlayingStatus(PlayingStatus.STOP)
        }
    }

    private fun setMediaListSources() {
        mediaListState.addSource(selectedMediaId.map { it }) { mediaId ->
            mediaListState.value = mediaListState.value?.copy(selectedMediaId = mediaId)
        }
        // Download states replace the whole map on each emission; the map is not merged with
        // earlier values.
        mediaListState.addSource(mDownloadManager.getDownloadStates().map { it }) { downloadInfo ->
            mediaListState.value = mediaListState.value?.copy(downloadInfo = downloadInfo)
        }
        // thumbnails are requested only for the first loaded categories
        var thumbnailsRequested = false
        // Every loadMedias call emits a new object, which restarts the repository query through
        // switchMap.
        val mediaCategories = updateMedias.switchMap {
            mListenRepository.getMediaCategories(true)
        }.map { resource ->
            val categories = resource.data
            if (!thumbnailsRequested && categories != null) {
                thumbnailsRequested = true
                downloadMediaThumbnails(categories)
            }
            return@map resource
        }
        mediaListState.addSource(mediaCategories) { resource ->
            mediaListState.value = mediaListState.value?.copy(
                result = resource.status,
                categories = resource.data ?: emptyList()
            )
        }
        mediaListState.addSource(playingStatus.map { it }) { status ->
            mediaListState.value = mediaListState.value?.copy(playingStatus = status)
        }
    }

    private fun setCustomListSources() {
        customViewState.addSource(NetworkStatusProvider.networkAvailable.map { it }) { isAvailable ->
            customViewState.value = customViewState.value?.copy(networkAvailable = isAvailable)
        }
        // Reloads custom info whenever the selected media changes. The media is read back from
        // selectedMedia.value so the media and its info stay in step.
        customViewState.addSource(selectedMedia.switchMap { media ->
            mListenRepository.getCustomInfo(media.media.id)
        }) { customInfo ->
            customViewState.value?.let { oldState ->
                val newState = oldState.copy(
                    media = selectedMedia.value,
                    customInfo = customInfo
                )
                customViewState.value = newState
                onCustomInfoChanged(oldState, newState)
            }
        }
        customViewState.addSource(selectedTrackInfo) { selection ->
            customViewState.value?.let { oldState ->
                val newState = selection.reduce(oldState)
                customViewState.value = newState
                newState.findTrack(selection.trackId)?.let { track ->
                    downloadSelectedTrack(track, newState.downloadInfo[track.id])
                }
            }
        }
        // Acts on the track's download using the state from before the event is reduced.
        customViewState.addSource(downloadProgressChanged) { event ->
            customViewState.value?.let { oldState ->
                oldState.findTrack(event.trackId)?.let { track ->
                    pauseOpposedTrack(track, oldState.downloadInfo[track.id])
                }
                customViewState.value = event.reduce(oldState)
            }
        }
        customViewState.addSource(volumeChanged) { change ->
            customViewState.value = customViewState.value?.let { change.reduce(it) }
        }
        customViewState.addSource(resetCustom) { reset ->
            customViewState.value?.let { oldState ->
                val newState = reset.reduce(oldState)
                customViewState.value = newState
                onCustomInfoChanged(oldState, newState)
            }
        }
        customViewState.addSource(mListenRepository.observeTrackResources().map { it }) { tracks ->
            customViewState.value = customViewState.value?.copy(tracks = tracks)
        }
        customViewState.addSource(mDownloadManager.getDownloadProgress().map { it }) { downloadInfo ->
            customViewState.value = customViewState.value?.copy(downloadInfo = downloadInfo)
        }
        customViewState.addSource(dialogDismiss) {
            customViewState.value = customViewState.value?.copy(dismissCustomDialog = true)
        }
    }

    private fun setControlViewState() {
        // The download notice stays raised while any state is DOWNLOADING. An empty map clears it.
        controlViewState.addSource(mDownloadManager.getDownloadStates().map { states ->
            states.values.any { it.status == DownloadInfo.Status.DOWNLOADING }
        }) { downloading ->
            controlViewState.value = controlViewState.value?.copy(downloadNotice = downloading)
        }
        // Only an explicit supportCustom == false raises the notice. A null media leaves it off.
        controlViewState.addSource(customViewState.map {
            it.media?.media?.supportCustom == false
        }) { noCustom ->
            controlViewState.value = controlViewState.value?.copy(noCustomNotice = noCustom)
        }
        controlViewState.addSource(NetworkStatusProvider.networkAvailable.map { !it }) { noNetwork ->
            controlViewState.value = controlViewState.value?.copy(noNetworkNotice = noNetwork)
        }
        controlViewState.addSource(selectedMediaResources) {
            controlViewState.value = controlViewState.value?.copy(hasNotice = true)
        }
        controlViewState.addSource(customViewState.map { it.dismissCustomDialog }) { showing ->
            controlViewState.value = controlViewState.value?.copy(customNotice = showing)
        }
    }

    private fun saveLimitedTime(limited: ListenLimitedTime) {
        viewModelScope.launch {
            mListenRepository.saveLimitedTime(limited)
        }
    }

    private fun saveCustomInfo(info: MediaCustomInfo) {
        viewModelScope.launch {
            mListenRepository.saveCustomInfo(info)
        }
    }

    /**
     * Reconciles the countdown with a new limit. Nothing happens while stopped. An unlimited value
     * cancels the timer. A running timer is cancelled, then restarted below with the new limit. An
     * idle timer starts only when playing with no earlier limit. A changed limit while not playing
     * forces STOP instead.
     */
    private fun updateCountdown(
        status: PlayingStatus,
        listenedTime: ListenLimitedTime,
        limitedTime: ListenLimitedTime
    ) {
        if (status == PlayingStatus.STOP) {
            return
        }
        if (limitedTime == ListenLimitedTime.UNLIMITED) {
            listenTimer.cancel()
        } else {
            if (listenTimer.isRunning()) {
                listenTimer.cancel()
            } else {
                // A limit change of the minute value while paused or loading stops playback rather
                // than silently restarting the countdown.
                if (listenedTime.valueInMinute != limitedTime.valueInMinute &&
                    status != PlayingStatus.PLAYING
                ) {
                    setPlayingStatus(PlayingStatus.STOP)
                    return
                }
                // Leaves an idle timer alone unless playback is active and no limit was in force
                // before.
                if (listenedTime != ListenLimitedTime.UNLIMITED || status != PlayingStatus.PLAYING) {
                    return
                }
            }
            // Reached after a running timer was cancelled, or from the first limit set while
            // playing. For example, a new 15-minute limit restarts the timer from its full length
            // in milliseconds, not the remaining time.
            listenTimer.start(limitedTime.valueInMillion)
        }
    }

    private fun downloadSelectedTrack(
        track: Track,
        downloadInfo: DownloadInfo<String>?
    ) {
        // Already-downloaded tracks need no download action.
        if (track.isDownloaded) {
            return
        }
        viewModelScope.launch {
            if (downloadInfo != null && downloadInfo.status != DownloadInfo.Status.ERROR) {
                if (downloadInfo.status == DownloadInfo.Status.PAUSED) {
                    mDownloadManager.cancelTrackDownload(track)
                }
            } else {
                mDownloadManager.pauseTrackDownload(track)
            }
        }
    }

    /**
     * Diffs the old and new selected tracks. Tracks that were selected but not downloaded and are
     * no longer selected land in canceledTracks. Newly selected, not-downloaded tracks land in
     * addedTracks. Already-downloaded tracks are ignored on both sides.
     */
    private fun onCustomInfoChanged(
        oldTracks: CustomViewState,
        newTracks: CustomViewState
    ) {
        val canceledTracks = HashMap<String, Track>()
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
                    // Removing before the downloaded check keeps a track that stays selected out
                    // of canceledTracks, even when it is already downloaded.
                    canceledTracks.remove(this.track.id)
                    if (!this.track.isDownloaded) {
                        addedTracks.add(this.track)
                    }
                }
            }
        }
        // Download info is read from the new state for both lists, so the decision uses the latest
        // known status.
        viewModelScope.launch {
            canceledTracks.forEach { (_, value) ->
                val download = newTracks.downloadInfo[value.id]
                if (download?.status == DownloadInfo.Status.DOWNLOADING) {
                    mDownloadManager.resumeTrackDownload(value)
                }
            }
            addedTracks.forEach { track ->
                val download = newTracks.downloadInfo[track.id]
                // The same rule as downloadSelectedTrack: a missing or ERROR entry calls
                // pauseTrackDownload, PAUSED calls cancelTrackDownload, and any other status is
                // left as is.
                if (download != null && download.status != DownloadInfo.Status.ERROR) {
                    if (download.status == DownloadInfo.Status.PAUSED) {
                        mDownloadManager.cancelTrackDownload(track)
                    }
                } else {
                    mDownloadManager.pauseTrackDownload(track)
                }
            }
        }
    }

    /**
     * Requests a download for each media whose thumbnail is missing or not available.
     */
    private fun downloadMediaThumbnails(media: List<MediaCategoryWithMediasAndResources>) {
        viewModelScope.launch {
            media.forEach { medias ->
                medias.medias.forEach { category ->
                    val thumb = category.getResource(MediaResource.Type.THUMB)
                    if (thumb == null || !thumb.isAvailable) {
                        mDownloadManager.pauseMediaDownload(category.media)
                    }
                }
            }
        }
    }

    private fun CustomViewState.findTrackIndex(trackId: String): Int? {
        return customInfo?.trackInfo?.infoInPosition?.let { playInfoArray ->
            playInfoArray.indexOfFirst { it?.trackId == trackId }
        }
    }

    /**
     * Maps a track id to its position in customInfo's infoInPosition, then reads selectedTracks at
     * that position. Returns null when there is no custom info, the id is absent (-1), or that
     * position has no selection.
     */
    private fun CustomViewState.findTrack(trackId: String): Track? {
        return findTrackIndex(trackId)?.let { index ->
            if (index != -1) selectedTracks.get(index) else null
        }?.track
    }

    private fun pauseOpposedTrack(track: Track, downloadInfo: DownloadInfo<String>?) {
        viewModelScope.launch {
            if (track.isDownloaded) {
                // nothing to do
            } else if (DownloadInfo.Status.DOWNLOADING == downloadInfo?.status) {
                mDownloadManager.resumeTrackDownload(track)
            }
        }
    }

    /**
     * Picks one favorite id uniformly at random. An empty list makes random() on an empty range
     * throw, so the caller must pass at least one id.
     */
    private suspend fun selectMediaRandomly(favoriteIds: List<String>): String {
        val process = withContext(Dispatchers.Default) {
            favoriteIds.indices.random()
        }
        return favoriteIds[process]
    }
}
