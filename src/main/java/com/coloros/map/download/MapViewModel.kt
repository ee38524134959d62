/*
 * Feeds a map city-download screen from two collaborators: it pairs each city with its download
 * entry and folds several event streams into one notice state. uiState starts with every flag
 * false, and each source is mapped to a reducer whose transform either returns a replacement state
 * or null to keep the current one. Download status, network availability and user actions go
 * through that same reducer path. User actions are posted on actionLiveData, and the
 * download-start methods launch their work in viewModelScope.
 */
package com.coloros.map.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.coloros.basic.result.DownloadInfo
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.NetworkStatusProvider
import com.coloros.basic.utils.RelaxLogger
import com.coloros.map.MapModule
import com.coloros.map.bean.City
import com.coloros.map.bean.CityWithResource
import com.coloros.map.bean.CityWithResourceAndDownloadInfo
import com.coloros.map.share.CountdownLiveData
import kotlinx.coroutines.launch

class MapViewModel(
    private val mMapRepository: MapDownloadController,
    private val mMapDownloadManager: MapDataRepository
) : ViewModel() {

    private val refreshTrigger = MutableLiveData<Any>()
    /**
     * switchMap emits nothing until triggerRefresh sets refreshTrigger; each trigger fetches
     * mMapRepository.downloadState again.
     */
    private val downloadStateLiveData = refreshTrigger.switchMap {
        mMapRepository.downloadState
    }
    private val uiState = MediatorLiveData<MapNoticeItemState>()
    private val actionLiveData = MutableLiveData<LoadingStateReducer>()

    val cityCache = CountdownLiveData()

    init {
        initUiState()
    }

    /**
     * A fresh Any() is always a new value, so observers of refreshTrigger fire even when nothing
     * else changed.
     */
    fun triggerRefresh() {
        refreshTrigger.value = Any()
    }

    val downloadStatusLiveData: LiveData<ResultStatus> get() = downloadStateLiveData

    val cityItems: LiveData<List<CityWithResourceAndDownloadInfo>>
        get() {
            val liveData = MediatorLiveData<List<CityWithResourceAndDownloadInfo>>()
            var list = emptyList<CityWithResource>()
            var downloads = emptyMap<String, DownloadInfo<String>>()
            // Whichever source emits last is combined with the latest value of the other; until
            // both have emitted, the missing side stays empty.
            liveData.addSource(observeCityResources()) { output ->
                output?.let {
                    list = it
                    liveData.value = buildCityItems(list, downloads)
                }
            }
            liveData.addSource(observeDownloadStatus()) { output ->
                output?.let {
                    downloads = it
                    liveData.value = buildCityItems(list, downloads)
                }
            }
            return liveData
        }

    val cities: List<City> get() = mMapRepository.cities

    private fun initUiState() {
        // The initial value must be set before the sources are added, otherwise the value?.let
        // guards below would drop every reducer.
        uiState.value = MapNoticeItemState(false, false, false, false, false)
        val status = Transformations.map(observeDownloadStatus()) {
            DownloadStateReducer(it)
        }
        uiState.addSource(status) { reducer ->
            uiState.value?.let { state ->
                // download state
                reducer.transform(state)?.let {
                    uiState.value = it
                }
            }
        }
        val networkStatus = Transformations.map(NetworkStatusProvider.networkAvailable) {
            NetworkAvailableState(it)
        }
        uiState.addSource(networkStatus) { reducer ->
            uiState.value?.let { state ->
                // network state
                reducer.transform(state)?.let {
                    uiState.value = it
                }
            }
        }
        uiState.addSource(actionLiveData) { reducer ->
            uiState.value?.let { state ->
                reducer.transform(state)?.let {
                    uiState.value = it
                }
            }
        }
    }

    fun getUiState(): LiveData<MapNoticeItemState> = uiState

    fun performCityResourceDownload(cityItem: CityWithResourceAndDownloadInfo) {
        // A download entry that exists but has not succeeded counts as in progress, so the request
        // is ignored.
        if (cityItem.downloadInfo != null && cityItem.downloadInfo?.status != DownloadInfo.Status.SUCCESS) {
            RelaxLogger.instance.debug(TAG, "city data resource is downloading. download status: ${cityItem.downloadInfo?.status}")
            return
        }

        // Skips the request when downloadStatus equals 5 and the city's positionLanguage already
        // matches the module's current language.
        if (cityItem.cityWithResource.city.downloadStatus == 5 &&
            cityItem.cityWithResource.city.positionLanguage == MapModule.INSTANCE.language
        ) {
            RelaxLogger.instance.debug(TAG, "city data resource and language already prepared. ")
            return
        }
        // Pending downloads are cancelled before the deletion is wrapped in a LoadingStateReducer
        // and pushed through actionLiveData into uiState.
        mMapDownloadManager.cancelAll()
        actionLiveData.value = LoadingStateReducer {
            viewModelScope.launch {
                mMapDownloadManager.deleteCity(cityItem.cityWithResource.city)
            }
        }
    }

    /**
     * The positional copy clears only the first flag, notifyErrorDownloadCity, and keeps the rest
     * before downloads are cleared.
     */
    fun pauseDownload() {
        uiState.value?.let { State ->
            uiState.value = State.copy(false, State.notifyNetworkNetworkUnavailable, State.notifyInvalidDownloadCity, State.isNetworkAvailable, State.hasDownloadingItem)
        }
        mMapDownloadManager.clearDownloads()
    }

    /**
     * Clears only notifyNetworkNetworkUnavailable; downloads are left as they are.
     */
    fun dismissDialog() {
        uiState.value?.let { State ->
            uiState.value = State.copy(State.notifyErrorDownloadCity, false, State.notifyInvalidDownloadCity, State.isNetworkAvailable, State.hasDownloadingItem)
        }
    }

    /**
     * Clears only notifyInvalidDownloadCity, then clears downloads.
     */
    fun retryDownload() {
        uiState.value?.let { State ->
            uiState.value = State.copy(State.notifyErrorDownloadCity, State.notifyNetworkNetworkUnavailable, false, State.isNetworkAvailable, State.hasDownloadingItem)
        }
        mMapDownloadManager.clearDownloads()
    }

    fun removeNewCityFromDatabase(cityId: String) {
        // Despite the method name, this only launches mMapRepository.downloadCity for the given
        // id.
        viewModelScope.launch {
            mMapRepository.downloadCity(cityId)
        }
    }

    /**
     * Starts two independent coroutines, each walking mMapRepository.cities once at launch, so
     * their order of completion is not fixed.
     */
    fun downloadAllCities() {
        downloadAllCityStartPicture()
        downloadAllCityPreviewMusic()
    }

    private fun downloadAllCityStartPicture() {
        viewModelScope.launch {
            mMapRepository.cities.forEach { city ->
                mMapDownloadManager.saveCity(city)
            }
        }
    }

    private fun downloadAllCityPreviewMusic() {
        viewModelScope.launch {
            mMapRepository.cities.forEach { city ->
                mMapDownloadManager.downloadCity(city)
            }
        }
    }

    private fun observeCityResources(): LiveData<List<CityWithResource>> = mMapRepository.citiesWithResources

    private fun observeDownloadStatus(): LiveData<Map<String, DownloadInfo<String>>> =
        mMapDownloadManager.downloadInfoLiveData

    /**
     * Returns an empty list when there are no cities, whatever downloads holds; otherwise every
     * city appears, with a null download entry if neither id matches.
     */
    private fun buildCityItems(
        list: List<CityWithResource>,
        downloads: Map<String, DownloadInfo<String>>
    ): List<CityWithResourceAndDownloadInfo> {
        return if (list.isEmpty()) {
            emptyList()
        } else {
            list.map { item ->
                // prefer the download entry of the "#isNew" variant of the id when present
                val id = if (downloads[markAsNew(item.city.id)] != null) {
                    markAsNew(item.city.id)
                } else {
                    item.city.id
                }
                CityWithResourceAndDownloadInfo(item, downloads[id])
            }
        }
    }

    private fun markAsNew(id: String): String {
        // Only ids without any '#' get the suffix, so "a#b" is returned unchanged and marking is
        // never applied twice.
        return if (id.indexOf("#") == -1) "$id#isNew" else id
    }

    companion object {
        private const val TAG = "MapViewModel"
    }
}
