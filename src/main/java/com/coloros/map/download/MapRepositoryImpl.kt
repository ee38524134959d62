/*
 * Keeps a local city store in step with a remote source, behind one shared repository instance.
 * getDownloadState fetches on the IO dispatcher; on a successful result with data it clears the
 * local store before inserting the new cities, so the store holds only the latest set. Callers
 * watch the status as LiveData. Reads of cities and their resources go straight to the local
 * store.
 */
package com.coloros.map.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.liveData
import com.coloros.basic.result.Result
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.CoroutineRunner
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.map.bean.City
import com.coloros.map.bean.CityDataAdapter
import com.coloros.map.bean.CityWithResource
import kotlinx.coroutines.Dispatchers

class MapRepositoryImpl private constructor(
    private val remoteSource: MapRepository,
    private val localSource: MapResourceRepository
) : MapDownloadController {

    private val cityDataState: CoroutineRunner<Result<CityDataAdapter>> = CoroutineRunner()

    override fun getDownloadState(): LiveData<ResultStatus> {
        val tmpLiveData = MediatorLiveData<ResultStatus>()
        // Set before any source emits, so observers see LOADING first.
        tmpLiveData.value = ResultStatus.LOADING

        // Fetch remote city data, replace the local copy on success and publish the resulting status
        tmpLiveData.addSource(liveData(Dispatchers.IO) {
            val networkRes = requestRemoteCityData()
            if (networkRes.status == ResultStatus.SUCCESS) {
                val data = networkRes.data
                // A SUCCESS without data leaves the local store untouched.
                if (data == null) {
                    RelaxLogger.instance.debug("MapRepository", "No update response data")
                } else {
                    localSource.clearAllData()
                    localSource.insertCities(networkRes.requireData())
                }
            }
            emit(networkRes.status)
        }) {
            tmpLiveData.value = it
        }

        return tmpLiveData
    }

    override suspend fun downloadCity(cityId: String) {
        localSource.deleteCityResources(cityId)
    }

    override fun getCitiesWithResources(): LiveData<List<CityWithResource>> =
        localSource.getCitiesWithResources()

    internal suspend fun requestRemoteCityData() = cityDataState.joinPreviousOrRun {
        // The condition is read from the local store each time a fetch runs.
        remoteSource.fetchCityData(localSource.getMapDataCondition())
    }

    override fun getCities(): List<City> {
        return localSource.getAllCities()
    }

    companion object Factory {
        private val sInstanceHolder: ValueHolder<MapRepositoryImpl> = ValueHolder()

        fun create(
            remoteSource: MapRepository,
            localSource: MapResourceRepository
        ): MapRepositoryImpl {
            // The unlocked read skips locking once an instance exists. The second read inside the
            // lock stops two threads from both constructing one. Arguments passed to later calls
            // are ignored.
            return sInstanceHolder.value ?: synchronized(sInstanceHolder) {
                sInstanceHolder.value ?: MapRepositoryImpl(remoteSource, localSource).also {
                    sInstanceHolder.value = it
                }
            }
        }
    }
}
