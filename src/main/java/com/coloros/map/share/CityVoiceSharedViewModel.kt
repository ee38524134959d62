/*
 * Holds the city-voice screen's shared state and passes most work to CityVoiceRepository.
 * preInitData has to run first: it stores the city on the main thread, passes positions to the
 * repository, and loads track configs into selectedItems. findItem and onItemSelected dereference
 * cityWithResource with !! and throw if called earlier. denseRankMap, selectedTracks and allTracks
 * are getters that rebuild their maps from tracks and trackMap on every read.
 */
package com.coloros.map.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.coloros.map.bean.CityWithResource
import com.coloros.map.cityvoice.LottiePathData
import com.coloros.map.cityvoice.CityVoiceRepository
import com.coloros.map.cityvoice.TrackUtils
import com.coloros.map.customview.AnimationPosition
import com.coloros.mediaplayer.AudioFile
import com.coloros.mediaplayer.bean.PlayerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CityVoiceSharedViewModel : ViewModel() {

    private val _countdownLiveData = CountdownLiveData()

    private val _cityPathLiveData = OneShotLiveData<Int>()

    /**
     * Returns the repository's own LiveData, so observers attach to an object the repository owns.
     */
    val mapItemLiveData: MutableLiveData<ArrayList<LottiePathData>>
        get() = CityVoiceRepository.cityPathLiveData

    val repository get() = _countdownLiveData

    val positions: ArrayList<AnimationPosition> = ArrayList()

    private val tracks = ArrayList<AudioFile>()

    private val trackMap = HashMap<String, AudioFile>()

    private var selectedItems = ArrayList<PlayerConfig>()

    val denseRank get() = _cityPathLiveData

    var cityWithResource: CityWithResource? = null

    val denseRankMap: Map<String, Int> get() = CityVoiceRepository.buildAutoProgressMap(tracks, trackMap)

    val selectedTracks: Map<String, AudioFile> get() = CityVoiceRepository.buildAutoMap(tracks)

    val allTracks get() = CityVoiceRepository.mergeAutoMap(tracks, trackMap)

    /**
     * A city whose type is "normal" reads one track map from pathTrackMapResource. Any other type
     * concatenates each position's tracks in list order. With a null cityWithResource the else
     * branch iterates nothing, so the result is an empty list.
     */
    private fun loadTracks() = ArrayList<PlayerConfig>().apply {
        if (cityWithResource?.city?.type == "normal") {
            addAll(TrackUtils.getMp3Tracks(cityWithResource?.pathTrackMapResource?.localPath))
        }
        else {
            cityWithResource?.positionWithResource?.forEach {
                addAll(TrackUtils.getMp3Tracks(it.posTrackMapResource.localPath))
            }
        }
    }

    fun findItem(selected: Boolean, currentSelectedId: String): PlayerConfig? {
        return CityVoiceRepository.selectMediaByCityId(selected, currentSelectedId, cityWithResource!!, selectedItems)
    }

    /**
     * cityWithResource is assigned first because loadTracks reads it inside the same main-thread
     * block.
     */
    suspend fun preInitData(city: CityWithResource) {
        withContext(Dispatchers.Main) {
            cityWithResource = city
            CityVoiceRepository.setCityData(city, positions)
            selectedItems = loadTracks()
        }
    }

    /**
     * Forwards the voice selection for the given city to the repository.
     */
    suspend fun applyVoiceSelection(
        resource: CityWithResource, transition: PageTransition, voiceId: String?
    ) {
        CityVoiceRepository.preInitLottieData(resource, transition, voiceId)
    }

    /**
     * Hands over the private tracks and trackMap, which back denseRankMap, selectedTracks and
     * allTracks.
     */
    fun onItemSelected(id: String, index: Int) {
        CityVoiceRepository.refreshPositionTracks(id, index, cityWithResource!!, tracks, trackMap)
    }

    /**
     * Clears only the repository's lottie cache and leaves selectedItems, tracks and trackMap
     * untouched.
     */
    fun clearSelection() {
        CityVoiceRepository.clearLottieCache()
    }
}
