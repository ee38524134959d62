/*
 * Keeps the local map database and cached preference values in step with remote city and position
 * lists, and answers queries about cities, positions and resources. Each city has a base row with
 * a plain id and may have a pending row whose id adds "#isNew", which updateCity writes when it
 * meets download status 5; positions follow the same scheme. insertCities and insertPositions
 * compare stored rows with remote data by version, language and md5, then add, replace or delete
 * rows inside transactions. updateCityVersion later moves a pending city and its positions onto
 * the base id. Language, version and file host live in preferences with in-memory caches.
 */
package com.coloros.map.download

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.basic.utils.FileUtilKt
import com.coloros.map.bean.City
import com.coloros.map.bean.CityDataAdapter
import com.coloros.map.bean.CityWithResource
import com.coloros.map.bean.MapResource
import com.coloros.map.bean.Position
import com.coloros.map.bean.PositionDataAdapter
import com.coloros.map.bean.PositionWithResources
import com.coloros.map.bean.ResourceAdapter
import com.coloros.map.city.CityDao
import com.coloros.map.city.MapResourceDao
import com.coloros.map.city.PositionDao
import com.coloros.map.cityvoice.TrackUtils
import java.io.File
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Built only through getInstance, so callers share one instance and therefore one set of the
 * caches below.
 */
class MapLocalDataSourceImpl private constructor(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val database: MapDatabase
) : MapResourceRepository {
    private val cityDao: CityDao = database.cityDao
    private val positionDao: PositionDao = database.positionDao
    private val resourceDao: MapResourceDao = database.mapResourceDao

    /**
     * In-memory copies of the preference values stored under FILE_HOST and LANGUAGE; null means
     * not loaded yet, and each is filled lazily by its getter or set by insertCities.
     */
    private val fileHost: AtomicReference<String> = AtomicReference<String>(null)
    private val language: AtomicReference<String> = AtomicReference<String>(null)
    /**
     * Cached VERSION value where -1 means unknown; removePendingCity and deleteCityResources write
     * -1 here and to preferences, so the next version comparison in insertCities fails unless the
     * remote version is also -1.
     */
    private val bizVersion: AtomicLong = AtomicLong(-1L)

    /**
     * Each emission of the DAO LiveData passes through CityResourceMerger, so a base city is
     * hidden from observers whenever its "#isNew" row exists.
     */
    override fun getCitiesWithResources(): LiveData<MutableList<CityWithResource>> {
        return Transformations.map(cityDao.getCitiesWithResources(), CityResourceMerger())
    }

    override suspend fun getMapResource(resourceId: Int): MapResource {
        return resourceDao.findResourceById(resourceId)
    }

    /**
     * The given path goes to the resource's noMixAudioPath column, the same column updateCity
     * marks with "temp" for a replaced start picture.
     */
    override suspend fun updateResourceLocalPath(resourceId: Int, localPath: String?) {
        resourceDao.updateNoMixAudioPath(resourceId, localPath)
    }

    override suspend fun updateResourcePrepared(
        resourceId: Int,
        localPath: String?,
        prepared: Boolean
    ) {
        withContext(Dispatchers.IO) {
            resourceDao.updatePrepared(resourceId, localPath, prepared)
        }
    }

    /**
     * Returns the cached host or loads it from preferences; compareAndSet keeps a value that
     * insertCities stored meanwhile, though this call still returns the value it loaded.
     */
    override suspend fun getFileHost(): String? {
        return withContext(Dispatchers.IO) {
            var host: String? = fileHost.get()
            if (host == null) {
                host = preferences.getString(FILE_HOST, null)
                if (host != null) {
                    fileHost.compareAndSet(null, host)
                }
            }
            host
        }
    }

    /**
     * Syncs base cities with the remote list. The stored language and version advance only when
     * every step they depend on succeeds, so an incomplete run leaves a mismatch and the next call
     * works through the list again; the file host is saved on every full pass.
     */
    override suspend fun insertCities(cityDataAdapter: CityDataAdapter) {
        withContext(Dispatchers.IO) {
            // Any city still at position 0 forces a full pass even when language and version
            // already match.
            val citiesWithoutPosition = countCitiesWithoutPosition()
            val mapDataCondition: MapDataCondition? = getMapDataCondition()
            // Example: stored ("en", 12), remote ("en", 12) and no city at position 0 return here
            // with nothing written.
            if (mapDataCondition != null && mapDataCondition.language == cityDataAdapter.language
                && mapDataCondition.version == cityDataAdapter.bizVersion && citiesWithoutPosition == 0
            ) {
                RelaxLogger.debug(TAG, "Local city data is the same as the remote data.")
                return@withContext
            }
            RelaxLogger.debug(
                TAG, "current language :"
                        + getMapDataCondition()?.language + ", next language: " + cityDataAdapter.language
            )
            // A missing stored condition yields null here, which counts as a change unless the
            // remote language is null as well.
            val languageChanged: Boolean = getMapDataCondition()?.language != cityDataAdapter.language
            val cityDataList = cityDataAdapter.list

            // Only ids without "#" are base cities; pending rows are reached through their base id
            // in the helpers.
            val localBaseCities = baseCities
            var allSuccess = true //标记城市大中小号都下载成功
            // Cleared when updateCityLanguage refuses a city; LANGUAGE is then left at its old
            // value.
            var allLanuageSuccess = true
            // First sync: every remote city is inserted as a base row without any comparison.
            if (localBaseCities.isEmpty()) {
                for (cityAdapter in cityDataList) {
                    addCityData(cityAdapter)
                }
            } else {
                val localCityIds: MutableList<String> = ArrayList<String>()
                val removedCities: MutableList<City> = ArrayList<City>()
                for (cityDataAdapterCityAdapter in cityDataList) {
                    localCityIds.add(cityDataAdapterCityAdapter.aid)
                }

                // update local city
                val localCityMap = ConcurrentHashMap<String, City>()
                // Local base cities that the remote list still names are kept for comparison; the
                // rest are scheduled for removal.
                for (city in localBaseCities) {
                    if (localCityIds.contains(city.id)) {
                        localCityMap[city.id] = city
                    } else {
                        removedCities.add(city)
                    }
                }

                // remove not exist city
                for (cityRemove in removedCities) {
                    val status: Int = cityRemove.downloadStatus
                    // A city at status 0 is removed directly; for other statuses the test below
                    // decides whether it may go.
                    if (status != 0) {
                        // 校验是不是有未下载完成的版本，如果有，不能删除该大号（可下载部分可能是新版，而不可下载部分却还是旧版）
                        if (!((0 == status || 5 == status) && (hasNoPendingVersion(cityRemove.id) || isNewCityNotDownloaded(
                                cityRemove.id
                            )))
                        ) {
                            RelaxLogger.debug(
                                TAG,
                                "Local " + cityRemove.id + " city isn't remove, because city resource downloadStatus is " + status
                            )
                            // A city kept here also blocks saving the new version, so the next
                            // insertCities call comes back to it.
                            allSuccess = false
                            continue
                        }
                    }
                    // Removes the base row, its positions, resources and folder first, then any
                    // "#isNew" row and its positions; removePendingCity returns at once when there
                    // is no pending row.
                    removeCityData(cityRemove)
                    removePendingCity(cityRemove.id)
                }

                // Remote cities unknown locally are added; known ones get position, language and
                // version updates in that order.
                for (cityDataAdapterCityAdapter in cityDataList) {
                    // 判断该大号是否存在
                    if (localCityMap.containsKey(cityDataAdapterCityAdapter.aid)) {
                        // Only the position column is rewritten, through updateCityPath.
                        if (localCityMap[cityDataAdapterCityAdapter.aid]?.position != cityDataAdapterCityAdapter.position) {
                            updateCityPosition(cityDataAdapterCityAdapter, localCityMap[cityDataAdapterCityAdapter.aid])
                        }
                        if (languageChanged) {
                            if (!updateCityLanguage(
                                    cityDataAdapterCityAdapter,
                                    localCityMap[cityDataAdapterCityAdapter.aid]
                                )
                            ) {
                                allLanuageSuccess = false
                            }
                        }
                        // The remote adapter's id is compared with the stored version; a
                        // difference routes through updateCity, which then checks every resource
                        // by md5.
                        if (localCityMap[cityDataAdapterCityAdapter.aid]?.version != cityDataAdapterCityAdapter.id) {
                            if (!updateCity(
                                    cityDataAdapterCityAdapter,
                                    localCityMap[cityDataAdapterCityAdapter.aid]
                                )
                            ) {
                                allSuccess = false
                            }
                        }
                    } else {
                        addCityData(cityDataAdapterCityAdapter)
                    }
                }
            }
            // LANGUAGE and VERSION are saved independently, each only if its own flag stayed true
            // through the loops.
            if (allLanuageSuccess) {
                RelaxLogger.debug(
                    TAG,
                    "city list update language succeed, current language: " + cityDataAdapter.language
                )
                preferences.edit().putString(LANGUAGE, cityDataAdapter.language).apply()
                language.set(cityDataAdapter.language)
            }
            if (allSuccess) {
                RelaxLogger.debug(
                    TAG,
                    "city list update city succeed, current version: " + cityDataAdapter.bizVersion
                )
                preferences.edit().putLong(VERSION, cityDataAdapter.bizVersion).apply()
                bizVersion.set(cityDataAdapter.bizVersion)
            }
            // The file host is stored whatever the two flags say.
            preferences.edit().putString(FILE_HOST, cityDataAdapter.fileHost).apply()
            fileHost.set(cityDataAdapter.fileHost)
        }
    }

    /**
     * Syncs one city's positions. When a pending "#isNew" city exists, the pending city and its
     * positions are written and the base rows are left for updateCityVersion to replace.
     */
    override suspend fun insertPositions(positionDataAdapter: PositionDataAdapter) {
        withContext(Dispatchers.IO) {
            val cityId = positionDataAdapter.cityData.aid
            // 本地是否有临时房间号
            var newLocalCityId: String = cityId
            // Example: remote city "12" with a local "12#isNew" row gives "12#isNew"; without one
            // it stays "12".
            if (!hasNoPendingVersion(newLocalCityId)) {
                newLocalCityId += "#isNew"
            }
            val originCity: City? = cityDao.findCity(newLocalCityId)
            // The row for newLocalCityId must exist; !! throws otherwise.
            val originLanguage = originCity!!.positionLanguage
            val originCityVersion = originCity.version

            // An unchanged city is skipped only when it has no pending row; a pending city is
            // synced on every call.
            if (originLanguage == positionDataAdapter.language
                && originCityVersion == positionDataAdapter.cityData.id
            ) {
                if (hasNoPendingVersion(newLocalCityId)) {
                    RelaxLogger.debug(TAG, "Local position data is the same as the remote data.")
                    return@withContext
                }
            }

            //校验是否有未下载完成的版本，如果有，不能删除该大号（可下载部分可能是新版，而不可下载部分却还是旧版）
            val originDownloadStatus: Int = cityDao.findCity(getBaseId(newLocalCityId))!!.downloadStatus
            // Passes for status 0, or for status 5 when there is no pending row or the pending row
            // is still at status 0; any other state leaves the positions untouched.
            if (!(0 == originDownloadStatus || (5 == originDownloadStatus && (hasNoPendingVersion(
                    newLocalCityId
                ) || isNewCityNotDownloaded(newLocalCityId))))
            ) {
                RelaxLogger.debug(
                    TAG,
                    "Local position isn't update data, because city resource downloadStatus is " + originDownloadStatus
                )
                return@withContext
            }

            // 中小号有更新需要更新大号version与资源
            val needUpdateLanguage = originLanguage != positionDataAdapter.language
            // A version change goes through updateCity, which for status 5 may create a new
            // "#isNew" city; a language change alone only renames the city.
            if (originCityVersion != positionDataAdapter.cityData.id) {
                updateCity(positionDataAdapter.cityData, originCity)
            } else if (needUpdateLanguage) {
                updateCityLanguage(positionDataAdapter.cityData, originCity)
            }

            // Remote positions of this city, used by every branch below.
            val positionDataAdapterChildren: List<PositionDataAdapter.PositionAdapter> =
                positionDataAdapter.children

            // 判断是否有临时房间号
            if (hasNoPendingVersion(newLocalCityId)) {
                val originPositions = positionDao.getPositionsByCityId(newLocalCityId)
                // Base city with stored positions: drop the ones missing remotely, update those
                // whose version changed or only their texts on a language change, and add the
                // remote ones not yet stored.
                if (originPositions != null && !originPositions.isEmpty()) {
                    val adapterIds: MutableList<String> = ArrayList<String>()
                    for (positionAdapters in positionDataAdapterChildren) {
                        adapterIds.add(positionAdapters.aid)
                    }
                    val originIds = ConcurrentHashMap<String, Position>()
                    val removedPositions: MutableList<Position> = ArrayList<Position>()
                    for (originPosition in originPositions) {
                        if (adapterIds.contains(originPosition.id)) {
                            originIds[originPosition.id] = originPosition
                        } else {
                            removedPositions.add(originPosition)
                        }
                    }
                    // addPositionData with false deletes the position row, its three resources and
                    // its folder under the city directory.
                    for (removedPosition in removedPositions) {
                        addPositionData(removedPosition, false)
                    }

                    // 更新或添加点位数据
                    for (positionAdapter in positionDataAdapterChildren) {
                        if (originIds.containsKey(positionAdapter.aid)) {
                            // A position with the same version is left alone unless the language
                            // changed.
                            if (originIds[positionAdapter.aid]?.version != positionAdapter.id) {
                                updatePositionData(
                                    positionAdapter,
                                    originIds[positionAdapter.aid],
                                    positionAdapter.aid,
                                    newLocalCityId,
                                    true
                                )
                            } else if (needUpdateLanguage) {
                                updatePositionLanguage(
                                    positionAdapter,
                                    originIds[positionAdapter.aid]
                                )
                            }
                        } else {
                            addNewPositionData(positionAdapter, newLocalCityId, false)
                        }
                    }
                } else {
                    // 第一次下载中小号数据
                    for (positionAdapter in positionDataAdapterChildren) {
                        // Positions are added under their plain ids to the base city.
                        addNewPositionData(positionAdapter, newLocalCityId, false)
                    }
                }
                // The city's positionLanguage is written only when the adapter's language is not
                // null.
                if (originLanguage != positionDataAdapter.language) {
                    RelaxLogger.debug(
                        TAG,
                        "update database position language of " + newLocalCityId + " city : " + positionDataAdapter.language
                    )
                    positionDataAdapter.language
                        ?.let { cityDao.updateCityPositionLanguage(newLocalCityId, it) }
                }
            } else {
                // Appends the suffix when the id is still the base id, which happens when
                // updateCity created the pending city during this same call.
                if (newLocalCityId.indexOf("#") == -1) {
                    newLocalCityId += "#isNew"
                }
                val tempPositions: List<Position>? =
                    getPositionsByCity(newLocalCityId)
                // Plain remote ids, matched against the base part of each stored pending position
                // id.
                val newIds: MutableList<String> = ArrayList<String>()
                for (positionDataAdapterChild in positionDataAdapterChildren) newIds.add(
                    positionDataAdapterChild.aid
                )
                if (tempPositions != null && tempPositions.isNotEmpty()) {
                    // 保存新的点位数据
                    val tempIds = ConcurrentHashMap<String, Position>()
                    for (tempPosition in tempPositions) {
                        // Pending position ids are expected as base id plus "#..."; example:
                        // "p3#isNew" yields "p3", which matches remote "p3".
                        val curId =
                            tempPosition.id.substring(
                                0,
                                tempPosition.id.indexOf("#")
                            )
                        if (newIds.contains(curId)) {
                            tempIds[tempPosition.id] = tempPosition
                        } else {
                            // With true the row and resources are deleted but the folder on disk
                            // stays.
                            addPositionData(tempPosition, true)
                        }
                    }

                    for (positionAdapter in positionDataAdapterChildren) {
                        // Remote "p3" is looked up as "p3#isNew", the key form of stored pending
                        // positions.
                        val tempId = positionAdapter.aid + "#isNew"
                        if (tempIds.containsKey(tempId)) {
                            if (tempIds[tempId]?.version != positionAdapter.id) {
                                // Keeps the pending position's own id and city id; with true,
                                // resources whose md5 changed are deleted.
                                updatePositionData(
                                    positionAdapter,
                                    tempIds[tempId],
                                    tempIds[tempId]?.id,
                                    tempIds[tempId]?.cityId,
                                    true
                                )
                            } else if (needUpdateLanguage) {
                                updatePositionLanguage(
                                    positionAdapter,
                                    tempIds[tempId]
                                )
                            }
                        } else {
                            addNewPositionData(positionAdapter, newLocalCityId, true)
                        }
                    }
                } else {
                    // 与原城市点位id相同的点位基于原点位更新，其余作为新点位添加
                    val originPositions: List<Position>? =
                        getPositionsByCity(getBaseId(newLocalCityId))
                    // First pending sync: a remote position whose id matches a base position is
                    // built from that base row as "<id>#isNew"; any other is created fresh as a
                    // pending position.
                    for (adapter in positionDataAdapterChildren) {
                        var isForce = true
                        if (originPositions != null) {
                            for (positionOrigin in originPositions) {
                                if (positionOrigin.id == adapter.aid) {
                                    // With false no resource is deleted, so the base position
                                    // keeps the resources it still references; only changed ones
                                    // get new rows.
                                    updatePositionData(
                                        adapter,
                                        positionOrigin,
                                        adapter.aid + "#isNew",
                                        newLocalCityId,
                                        false
                                    )
                                    isForce = false
                                }
                            }
                        }
                        if (isForce) {
                            addNewPositionData(adapter, newLocalCityId, true)
                        }
                    }
                }
                if (originLanguage != positionDataAdapter.language) {
                    RelaxLogger.debug(
                        TAG,
                        "update database position language of " + newLocalCityId + " city : " + positionDataAdapter.language
                    )
                    positionDataAdapter.language
                        ?.let { cityDao.updateCityPositionLanguage(newLocalCityId, it) }
                }
            }
        }
    }

    /**
     * Status 5 also clears the city's resource task ids in the same transaction; other statuses
     * leave them as they are.
     */
    override suspend fun updateCityDownloadStatus(cityId: String, downloadStatus: Int) {
        withContext(Dispatchers.IO) {
            if (downloadStatus == 5) {
                database.runInTransaction(Runnable {
                    cityDao.updateCityDownloadStatus(cityId, downloadStatus)
                    cityDao.updateCityResourceTaskIds(cityId, null)
                })
            } else {
                cityDao.updateCityDownloadStatus(cityId, downloadStatus)
            }
        }
    }

    override suspend fun getResourceMap(cityId: String): ConcurrentMap<String, MapResource> {
        return withContext(Dispatchers.IO) {
            val result =
                ConcurrentHashMap<String, MapResource>()
            val cityResource: CityWithResource = cityDao.findCityWithResource(cityId)
            // A "#" marks a pending city: file names get a "temp_" prefix and position keys use
            // the base part of the position id.
            if (cityId.indexOf("#") != -1) {
                // 判断是新版InApp接口数据
                val originStartPicture: MapResource = cityResource.startPictureMapResource
                // The start picture is listed when updateCity marked it "temp", in which case it
                // carries the old picture's path, or when it has no local path.
                if ("temp" == originStartPicture.noMixAudioPath || originStartPicture.localPath == null) {
                    result["temp_startPicture.png"] = originStartPicture
                }

                // Preview music, setting picture and path track are optional, so each is checked
                // for null before its path.
                val originPreviewMusic: MapResource? = cityResource.previewMusicMapResource
                if (originPreviewMusic != null && originPreviewMusic.localPath == null) {
                    result["temp_previewMusic.mp3"] = originPreviewMusic
                }

                val originSettingPicture: MapResource? = cityResource.settingPictureMapResource
                if (originSettingPicture != null && originSettingPicture.localPath == null) {
                    result["temp_settingPicture.png"] = originSettingPicture
                }

                val originStartAnimation: MapResource = cityResource.startAnimationMapResource
                if (originStartAnimation.localPath == null) {
                    result["temp_startAnimation.zip"] = originStartAnimation
                }

                val originEndAnimation: MapResource = cityResource.endAnimationMapResource
                if (originEndAnimation.localPath == null) {
                    result["temp_endAnimation.zip"] = originEndAnimation
                }

                val originPathTrack: MapResource? = cityResource.pathTrackMapResource
                if (originPathTrack != null && originPathTrack.localPath == null) {
                    result["temp_pathTrack.zip"] = originPathTrack
                }

                val positionAndResources: List<PositionWithResources>? =
                    cityResource.positionWithResource
                if (null != positionAndResources) {
                    for (positionAndResource in positionAndResources) {
                        // Example: position "p3#isNew" gives keys such as
                        // "p3/temp_startAnimation.zip", with "/" as File.separator on Android.
                        val index =
                            positionAndResource.position.id.indexOf("#")
                        val startAnimation: MapResource =
                            positionAndResource.posStartAnimMapResource
                        if (startAnimation.localPath == null) {
                            result[positionAndResource.position.id
                                .substring(0, index) + File.separator + "temp_startAnimation.zip"] =
                                startAnimation
                        }

                        val endAnimation: MapResource =
                            positionAndResource.posEndAnimMapResource
                        if (endAnimation.localPath == null) {
                            result[positionAndResource.position.id
                                .substring(0, index) + File.separator + "temp_endAnimation.zip"] =
                                endAnimation
                        }

                        val pathTrack: MapResource =
                            positionAndResource.posTrackMapResource
                        if (pathTrack.localPath == null) {
                            result[positionAndResource.position.id
                                .substring(0, index) + File.separator + "temp_track.zip"] = pathTrack
                        }
                    }
                }
            } else {
                // For a base city the start picture and preview music are not listed; the other
                // resources use names without the prefix.
                val originSettingPicture =
                    cityResource.settingPictureMapResource
                if (originSettingPicture != null && originSettingPicture.localPath == null) {
                    result["settingPicture.png"] = originSettingPicture
                }

                val originStartAnimation =
                    cityResource.startAnimationMapResource
                if (originStartAnimation.localPath == null) {
                    result["startAnimation.zip"] = originStartAnimation
                }

                val originEndAnimation =
                    cityResource.endAnimationMapResource
                if (originEndAnimation.localPath == null) {
                    result["endAnimation.zip"] = originEndAnimation
                }

                val pathTrack = cityResource.pathTrackMapResource
                if (pathTrack != null && pathTrack.localPath == null) {
                    result["pathTrack.zip"] = pathTrack
                }

                val positionAndResources =
                    cityResource.positionWithResource
                if (null != positionAndResources) {
                    for (positionAndResource in positionAndResources) {
                        val startAnimation =
                            positionAndResource.posStartAnimMapResource
                        if (startAnimation.localPath == null) {
                            result[positionAndResource.position.id + File.separator + "startAnimation.zip"] =
                                startAnimation
                        }

                        val endAnimation =
                            positionAndResource.posEndAnimMapResource
                        if (endAnimation.localPath == null) {
                            result[positionAndResource.position.id + File.separator + "endAnimation.zip"] =
                                endAnimation
                        }

                        val pathTrack1 = positionAndResource.posTrackMapResource
                        if (pathTrack1.localPath == null) {
                            result[positionAndResource.position.id + File.separator + "track.zip"] =
                                pathTrack1
                        }
                    }
                }
            }
            result
        }
    }

    /**
     * Promotes the pending city changeToVersion, for example "12#isNew", onto curVersion "12": the
     * pending row is reinserted under the base id and its positions, rewritten by
     * toChangeOldPosition, replace the base positions.
     */
    override suspend fun updateCityVersion(curVersion: String, changeToVersion: String) {
        val isNewCity: City? = cityDao.findCity(changeToVersion)
        val isNewPositions: List<Position>? =
            positionDao.getPositionsByCityId(changeToVersion)
        val toChangePositions: List<Position>? =
            positionDao.getPositionsByCityId(curVersion)
        val newOldPositions: MutableList<Position> = ArrayList<Position>()
        // isNewCity must exist; the start picture is read before the transaction so its "temp"
        // mark can be tested inside it.
        val startPictureResource: MapResource =
            resourceDao.findResourceById(isNewCity!!.startPicture)
        if (isNewPositions != null) {
            for (position in isNewPositions) {
                // Example: pending position "p3#isNew" becomes "p3" under city curVersion.
                val curVersionId =
                    position.id.substring(0, position.id.indexOf("#"))
                newOldPositions.add(position.toChangeOldPosition(curVersionId, curVersion))
            }
        }
        // All deletes and inserts share one transaction, so a failure part way rolls the whole
        // promotion back.
        database.runInTransaction(Runnable {
            cityDao.deleteCity(isNewCity)
            cityDao.insertCity(isNewCity.toChangeCityId(curVersion))
            // Clears the "temp" mark of the start picture: the new version's picture came with
            // its resources.
            if (("temp" == startPictureResource.noMixAudioPath)) {
                resourceDao.updateNoMixAudioPath(startPictureResource.id, null)
            }
            if (isNewPositions != null) {
                // Both old position sets are deleted before the converted copies go in, since
                // those copies reuse the ids of the deleted base positions.
                positionDao.deletePositions(isNewPositions)
            }
            if (toChangePositions != null) {
                positionDao.deletePositions(toChangePositions)
            }
            positionDao.insertPositions(newOldPositions)
        })
    }

    override suspend fun updateResourceTaskIds(
        cityId: String,
        resourceIds: ConcurrentHashMap<Int, Long>
    ) {
        // Runs on the caller's dispatcher; unlike most methods here it does not switch to
        // Dispatchers.IO.
        cityDao.updateCityResourceTaskIds(cityId, resourceIds)
    }

    /**
     * Deletes the pending "#isNew" city and its positions for the given id
     * and resets the stored version to -1, which forces a full list sync later.
     */
    override fun removePendingCity(cityId: String) {
        // Returns early only for a plain id with no pending row; an id containing "#" always goes
        // on.
        if (hasNoPendingVersion(cityId)) {
            return
        }
        var id = cityId
        // A plain id "12" becomes "12#isNew"; an id already carrying "#" is used as given.
        if (getBaseId(id) == id) {
            id += "#isNew"
        }

        val removingPositions = positionDao.getPositionsByCityId(id)
        val removingCity: City? = cityDao.findCity(id)
        val cityIdTemp = id
        database.runInTransaction(Runnable {
            // removingCity was read before the transaction and must exist; !! throws otherwise.
            cityDao.deleteCity(removingCity!!)
            if (removingPositions != null) {
                positionDao.deletePositions(removingPositions)
            }

            preferences.edit().putLong(VERSION, -1L).apply()
            bizVersion.set(-1L)
            RelaxLogger.debug(TAG, "remove database new city id: " + cityIdTemp)
        })
    }

    /**
     * Returns null until a language has been stored; the version falls back to preferences
     * whenever the cache holds -1 and is not cached from here.
     */
    override suspend fun getMapDataCondition(): MapDataCondition? {
        return withContext(Dispatchers.IO) {
            var storedLanguage: String? = language.get()
            if (storedLanguage == null) {
                storedLanguage = preferences.getString(LANGUAGE, null)
                // compareAndSet stores the loaded language only if no other caller set one first;
                // a null load leaves the cache null.
                language.compareAndSet(null, storedLanguage)
            }

            var storedVersion = bizVersion.get()
            if (storedVersion == -1L) {
                storedVersion = preferences.getLong(VERSION, -1L)
            }

            if (storedLanguage != null) {
                MapDataCondition(storedLanguage, storedVersion)
            } else {
                null
            }
        }
    }

    override suspend fun getCityStartPictureResource(cityId: String): MapResource {
        return withContext(Dispatchers.IO) {
            val city: City? = cityDao.findCity(cityId)
            resourceDao.findResourceById(city!!.startPicture)
        }
    }

    override suspend fun getSelectedLanguage(): String? = getMapDataCondition()?.language

    override suspend fun getResourceByUrl(url: String): MapResource? = resourceDao.findResourceByUrl(url)

    /**
     * Scans every resource and returns the first whose md5 matches, or null.
     */
    override suspend fun getResourceByMd5(md5: String): MapResource? =
        resourceDao.getAllResources().firstOrNull { it.md5 == md5 }

    override fun getAllCities(): List<City> {
        return cityDao.getAllCities()
    }

    /**
     * Resets the city's position animations and tracks, start and end animations, and optional
     * setting picture and path track to unprepared with no local path, then sets the city's status
     * to 0; rows are kept.
     */
    override fun deleteCityById(cityId: String) {
        val resourcesWithState: MutableList<MapResource> = ArrayList<MapResource>()
        val cityWithResources: CityWithResource = cityDao.findCityWithResource(cityId)
        val positionWithResources: List<PositionWithResources>? =
            cityWithResources.positionWithResource
        if (positionWithResources != null) {
            for (resources in positionWithResources) {
                resourcesWithState.add(resources.posStartAnimMapResource)
                resourcesWithState.add(resources.posEndAnimMapResource)
                resourcesWithState.add(resources.posTrackMapResource)
            }
        }
        resourcesWithState.add(cityWithResources.startAnimationMapResource)
        resourcesWithState.add(cityWithResources.endAnimationMapResource)
        val settingPictureResource = cityWithResources.settingPictureMapResource
        if (settingPictureResource != null) {
            resourcesWithState.add(settingPictureResource)
        }
        val pathTrackResource = cityWithResources.pathTrackMapResource
        if (pathTrackResource != null) {
            resourcesWithState.add(pathTrackResource)
        }
        // Resources and status change in one transaction, so none is reset without the others.
        database.runInTransaction(Runnable {
            for (resource in resourcesWithState) {
                resourceDao.updatePrepared(resource.id, null, false)
            }
            cityDao.updateCityDownloadStatus(cityId, 0)
        })
    }

    /**
     * Deletes only resources that no city or position references; cities and positions themselves
     * stay. Example: a resource id listed by no row is removed.
     */
    override suspend fun clearAllData() {
        val resourceWithState: MutableList<MapResource> = ArrayList<MapResource>()
        // Nullable element type so the optional city columns can be collected directly.
        val relatedResourceIds: MutableList<Int?> = ArrayList<Int?>()
        val cities = cityDao.getAllCities()
        for (city in cities) {
            relatedResourceIds.add(city.startPicture)
            if (city.settingPicture != null) {
                relatedResourceIds.add(city.settingPicture)
            }
            relatedResourceIds.add(city.startAnimation)
            relatedResourceIds.add(city.endAnimation)
            if (city.pathTrack != null) {
                relatedResourceIds.add(city.pathTrack)
            }
            if (city.previewMusic != null) {
                relatedResourceIds.add(city.previewMusic)
            }
        }
        val positions = positionDao.getAllPositions()
        for (position in positions) {
            relatedResourceIds.add(position.track)
            relatedResourceIds.add(position.startAnimation)
            relatedResourceIds.add(position.endAnimation)
        }

        val allResource = resourceDao.getAllResources()
        for (mapResource in allResource) {
            // contains on a list makes this check linear in the number of referenced ids for each
            // resource.
            if (!relatedResourceIds.contains(mapResource.id)) {
                resourceWithState.add(mapResource)
            }
        }
        resourceDao.deleteResources(resourceWithState)
    }

    override suspend fun getCityPreViewMusicResource(cityId: String): MapResource? {
        return withContext(Dispatchers.IO) {
            val cityResource: CityWithResource = cityDao.findCityWithResource(cityId)
            cityResource.previewMusicMapResource
        }
    }

    override suspend fun getCityDownloadStatus(cityId: String): Int {
        return withContext(Dispatchers.IO) {
            val city: City? = cityDao.findCity(cityId)
            // The city row must exist; !! throws otherwise.
            city!!.downloadStatus
        }
    }

    override suspend fun getCityById(cityId: String): City? {
        return cityDao.findCity(cityId)
    }

    override suspend fun getPositionsByCityId(cityId: String): List<Position>? {
        return positionDao.getPositionsByCityId(cityId)
    }

    /**
     * Acts only on ids containing "#": deletes that city row, not its positions or resources, and
     * resets the stored version to -1 so the next insertCities run does not stop at the equality
     * check.
     */
    override suspend fun deleteCityResources(cityId: String) {
        if (getBaseId(cityId) == cityId) return
        preferences.edit().putLong(VERSION, -1L).apply()
        bizVersion.set(-1L)
        val city: City? = cityDao.findCity(cityId)
        cityDao.deleteCity(city!!)
    }

    /**
     * Deletes a city with its positions and their resources in one transaction, then removes the
     * city's folder from disk after the commit.
     */
    private fun removeCityData(localCity: City) {
        val deletingResources: MutableList<MapResource> = ArrayList<MapResource>()
        val deletingPositions: List<Position>? =
            positionDao.getPositionsByCityId(localCity.id)
        if (deletingPositions != null) {
            for (position in deletingPositions) {
                // Each position contributes its start animation, end animation and track;
                // findResourceById is expected to find every one.
                deletingResources.add(resourceDao.findResourceById(position.startAnimation))
                deletingResources.add(resourceDao.findResourceById(position.endAnimation))
                deletingResources.add(resourceDao.findResourceById(position.track))
            }
        }

        val deletingCityResource: CityWithResource =
            cityDao.findCityWithResource(localCity.id)
        deletingResources.add(deletingCityResource.startAnimationMapResource)
        deletingResources.add(deletingCityResource.startPictureMapResource)
        deletingResources.add(deletingCityResource.endAnimationMapResource)
        val settingPictureResource = deletingCityResource.settingPictureMapResource
        if (settingPictureResource != null) {
            deletingResources.add(settingPictureResource)
        }
        val pathTrackResource = deletingCityResource.pathTrackMapResource
        if (pathTrackResource != null) {
            deletingResources.add(pathTrackResource)
        }

        database.runInTransaction(Runnable {
            cityDao.deleteCity(localCity)
            if (deletingPositions != null) {
                positionDao.deletePositions(deletingPositions)
            }
            resourceDao.deleteResources(deletingResources)
            RelaxLogger.debug(TAG, "remove database city id: " + localCity.id)
        })
        // The folder is removed outside the transaction, so a rollback above would not restore
        // files.
        val localCityPath: String? = FileUtilKt.getCityLocalDir(context, deletingCityResource.city.id)
        TrackUtils.deleteDirectory(localCityPath)
    }

    /**
     * Inserts the city's resources, then reads each back by url to get the ids the city row needs;
     * start picture, start animation and end animation are required through !!, the others are
     * optional.
     */
    private fun addCityData(cityAdapter: CityDataAdapter.CityAdapter) {
        val resourceIns: MutableList<MapResource> = ArrayList<MapResource>()
        val startPicture: MapResource =
            cityAdapter.startPicture!!.toResource(MapResource.Type.IMAGE)

        val settingPictureAdapter: ResourceAdapter? =
            cityAdapter.settingPicture
        var settingPicture: MapResource? = null
        if (settingPictureAdapter != null) {
            settingPicture = settingPictureAdapter.toResource(MapResource.Type.IMAGE)
        }

        val startAnimation: MapResource =
            cityAdapter.startAimation!!.toResource(MapResource.Type.ZIP)
        val endAnimation: MapResource = cityAdapter.endAimation!!.toResource(MapResource.Type.ZIP)

        val pathTrackAdapter: ResourceAdapter? = cityAdapter.pathTrack
        var pathTrack: MapResource? = null
        if (pathTrackAdapter != null) {
            pathTrack = pathTrackAdapter.toResource(MapResource.Type.ZIP)
        }

        val previewMusicAdapter: ResourceAdapter? = cityAdapter.previewMusic
        var previewMusic: MapResource? = null
        if (previewMusicAdapter != null) {
            previewMusic = previewMusicAdapter.toResource(MapResource.Type.MP3)
        }

        resourceIns.add(startPicture)
        resourceIns.add(startAnimation)
        resourceIns.add(endAnimation)

        if (settingPicture != null) {
            resourceIns.add(settingPicture)
        }
        if (pathTrack != null) {
            resourceIns.add(pathTrack)
        }

        if (previewMusic != null) {
            resourceIns.add(previewMusic)
        }

        val settingPictureTemp = settingPicture
        val pathTrackTemp = pathTrack
        val previewMusicTemp = previewMusic
        database.runInTransaction(Runnable {
            resourceDao.insertResources(resourceIns)
            // Ids are read back inside the same transaction, so the rows just inserted are
            // visible; !! throws if a url finds no row.
            val city = cityAdapter.toCity(
                cityAdapter.aid,
                resourceDao.findResourceByUrl(startPicture.url)!!.id,
                if (null == settingPictureTemp) null else resourceDao.findResourceByUrl(
                    settingPictureTemp.url
                )!!.id,
                resourceDao.findResourceByUrl(startAnimation.url)!!.id,
                resourceDao.findResourceByUrl(endAnimation.url)!!.id,
                if (null == pathTrackTemp) null else resourceDao.findResourceByUrl(
                    pathTrackTemp.url
                )!!.id,
                null,
                null,
                false,
                if (null == previewMusicTemp) null else resourceDao.findResourceByUrl(
                    previewMusicTemp.url
                )!!.id
            )
            cityDao.insertCity(city)
        })
    }

    /**
     * Deletes a position and its three resources in one transaction; for a base position,
     * isTempCity false, it also deletes the folder "<cityDir>/<positionId>".
     */
    private fun addPositionData(
        originPosition: Position,
        isTempCity: Boolean
    ) {
        val deletingResource: MutableList<MapResource> = ArrayList<MapResource>()
        deletingResource.add(resourceDao.findResourceById(originPosition.startAnimation))
        deletingResource.add(resourceDao.findResourceById(originPosition.endAnimation))
        deletingResource.add(resourceDao.findResourceById(originPosition.track))
        database.runInTransaction(Runnable {
            positionDao.deletePosition(originPosition)
            resourceDao.deleteResources(deletingResource)
        })
        if (!isTempCity) {
            val cityDir: String? = FileUtilKt.getCityLocalDir(context, originPosition.cityId)
            val dirPath: String? = cityDir + File.separator + originPosition.id
            TrackUtils.deleteDirectory(dirPath)
        }
    }

    /**
     * Rewrites name and description through toChangeLanguage and stores the row with
     * insertPosition; a null origin only logs.
     */
    private fun updatePositionLanguage(
        positionAdapter: PositionDataAdapter.PositionAdapter,
        origin: Position?
    ) {
        if (origin == null) {
            RelaxLogger.debug(TAG, "when update position language, position == null")
            return
        }

        val updatePosition =
            origin.toChangeLanguage(positionAdapter.name, positionAdapter.description)
        database.runInTransaction(Runnable {
            positionDao.insertPosition(updatePosition)
        })
    }

    /**
     * Writes a position row from the remote data under the given ids, replacing only resources
     * whose md5 differs from the stored one; replaced resources are deleted only when isTempCity
     * is true.
     */
    private fun updatePositionData(
        positionAdapter: PositionDataAdapter.PositionAdapter,
        origin: Position?,
        oldPositionId: String?,
        oldCityId: String?,
        isTempCity: Boolean
    ) {
        // Any missing argument only logs and returns, leaving the position as it was.
        if (origin == null || oldPositionId == null || oldCityId == null) {
            RelaxLogger.debug(
                TAG,
                "when update position, position == null : " + (origin == null) + ", " + "positionId == null :" + (oldPositionId == null) + " ," + "cityId == null : " + (oldCityId == null)
            )
            return
        }
        val deletingResource: MutableList<MapResource> = ArrayList<MapResource>()
        val restoringResource: MutableList<MapResource> = ArrayList<MapResource>()
        var originStartAnimation: MapResource = resourceDao.findResourceById(origin.startAnimation)
        var originEndAnimation: MapResource = resourceDao.findResourceById(origin.endAnimation)
        var originTrack: MapResource = resourceDao.findResourceById(origin.track)
        // Example: an equal md5 keeps the stored resource and its id; a new md5 queues the old row
        // for deletion and a new ZIP resource for insertion.
        if (originStartAnimation.md5 != positionAdapter.startAimation!!.md5) {
            deletingResource.add(originStartAnimation)
            originStartAnimation = positionAdapter.startAimation!!.toResource(MapResource.Type.ZIP)
            restoringResource.add(originStartAnimation)
        }
        if (originEndAnimation.md5 != positionAdapter.endAimation!!.md5) {
            deletingResource.add(originEndAnimation)
            originEndAnimation = positionAdapter.endAimation!!.toResource(MapResource.Type.ZIP)
            restoringResource.add(originEndAnimation)
        }
        if (originTrack.md5 != positionAdapter.track!!.md5) {
            deletingResource.add(originTrack)
            originTrack = positionAdapter.track!!.toResource(MapResource.Type.ZIP)
            restoringResource.add(originTrack)
        }

        val originStartAnimationTemp = originStartAnimation
        val originEndAnimationTemp = originEndAnimation
        val originTrackTemp = originTrack
        val finalIsTempCity = isTempCity
        database.runInTransaction(Runnable {
            if (finalIsTempCity) {
                resourceDao.deleteResources(deletingResource)
            }
            resourceDao.insertResources(restoringResource)
            // Unchanged resources are found by their existing url, new ones by the url just
            // inserted.
            val updatePosition = positionAdapter.toPosition(
                oldPositionId,
                oldCityId,
                resourceDao.findResourceByUrl(originStartAnimationTemp.url)!!.id,
                resourceDao.findResourceByUrl(originEndAnimationTemp.url)!!.id,
                resourceDao.findResourceByUrl(originTrackTemp.url)!!.id
            )
            positionDao.insertPosition(updatePosition)
        })
    }

    /**
     * Creates a position and its three ZIP resources. With isTempCity true both ids gain "#isNew",
     * so aid "p3" in city "12" becomes "p3#isNew" in "12#isNew".
     */
    private fun addNewPositionData(
        positionAdapter: PositionDataAdapter.PositionAdapter,
        cityId: String,
        isTempCity: Boolean
    ) {
        val originStartAnimation: MapResource =
            positionAdapter.startAimation!!.toResource(MapResource.Type.ZIP)
        val originEndAnimation: MapResource =
            positionAdapter.endAimation!!.toResource(MapResource.Type.ZIP)
        val originTrack: MapResource = positionAdapter.track!!.toResource(MapResource.Type.ZIP)
        val restoringResource: MutableList<MapResource> = ArrayList<MapResource>()
        restoringResource.add(originStartAnimation)
        restoringResource.add(originEndAnimation)
        restoringResource.add(originTrack)
        val finalIsTempCity = isTempCity
        val cityIdTemp = cityId
        database.runInTransaction(Runnable {
            resourceDao.insertResources(restoringResource)
            val updatePosition = positionAdapter.toPosition(
                if (finalIsTempCity) positionAdapter.aid + "#isNew" else positionAdapter.aid,
                if (finalIsTempCity) getBaseId(cityIdTemp) + "#isNew" else cityIdTemp,
                resourceDao.findResourceByUrl(originStartAnimation.url)!!.id,
                resourceDao.findResourceByUrl(originEndAnimation.url)!!.id,
                resourceDao.findResourceByUrl(originTrack.url)!!.id
            )
            positionDao.insertPosition(updatePosition)
        })
    }

    /**
     * Applies new city and country names; returns false when origin is null or the status check
     * fails, which keeps insertCities from saving the new language.
     */
    private fun updateCityLanguage(newCity: CityDataAdapter.CityAdapter, origin: City?): Boolean {
        if (origin == null) {
            RelaxLogger.debug(TAG, "when update city language, city == null")
            return false
        }
        val cityBase = getBaseId(origin.id)
        val originDownloadStatus: Int = cityDao.findCity(cityBase)!!.downloadStatus
        // Same gate as in insertPositions: status 0, or status 5 with no pending row or a pending
        // row still at status 0.
        if (!((0 == originDownloadStatus) || ((5 == originDownloadStatus) && (hasNoPendingVersion(
                origin.id
            ) || isNewCityNotDownloaded(origin.id))))
        ) {
            RelaxLogger.debug(
                TAG,
                "Local city isn't update language, because city resource downloadStatus is " + originDownloadStatus
            )
            return false
        }

        var updateCity: City? = null
        // When a pending row exists the names go to it, not to origin: a base id "12" with
        // "12#isNew" present updates "12#isNew" only.
        if (!hasNoPendingVersion(origin.id)) {
            // 小号数据
            val isNewCityBase = getBaseId(origin.id) + "#isNew"
            val originNew: City? = cityDao.findCity(isNewCityBase)
            updateCity = originNew!!.toChangeLanguage(newCity.cityName, newCity.countryName)
            database.runInTransaction(Runnable {
                cityDao.insertCity(updateCity!!)
            })
        } else {
            // 大号数据
            val cityNew =
                origin.toChangeLanguage(newCity.cityName, newCity.countryName)
            database.runInTransaction(Runnable {
                cityDao.insertCity(cityNew)
            })
        }
        return true
    }

    /**
     * Compares each of the six city resources by md5 and writes the new city version. Returns
     * false when origin is null, when the status is neither 0 nor 5, or when status 5 meets a
     * pending row whose status is not 0; true once the transaction ran.
     */
    private fun updateCity(newCity: CityDataAdapter.CityAdapter, origin: City?): Boolean {
        if (origin == null) {
            RelaxLogger.debug(TAG, "when update city, city == null")
            return false
        }

        val deletingResource: MutableList<MapResource> = ArrayList<MapResource>()
        val restoringResource: MutableList<MapResource> = ArrayList<MapResource>()
        var startAnimation: MapResource = resourceDao.findResourceById(origin.startAnimation)
        var endAnimation: MapResource = resourceDao.findResourceById(origin.endAnimation)
        var pathTrack: MapResource? = null
        if (origin.pathTrack != null) {
            pathTrack = resourceDao.findResourceById(origin.pathTrack!!)
        }
        var startPicture: MapResource = resourceDao.findResourceById(origin.startPicture)
        var settingPicture: MapResource? = null
        if (origin.settingPicture != null) {
            settingPicture = resourceDao.findResourceById(origin.settingPicture!!)
        }
        var previewMusic: MapResource? = null
        if (origin.previewMusic != null) {
            previewMusic = resourceDao.findResourceById(origin.previewMusic!!)
        }
        // 对比新数据与原有数据不一致更新数据资源
        if (startAnimation.md5 != newCity.startAimation!!.md5) {
            deletingResource.add(startAnimation)
            startAnimation = newCity.startAimation!!.toResource(MapResource.Type.ZIP)
            restoringResource.add(startAnimation)
        }
        if (endAnimation.md5 != newCity.endAimation!!.md5) {
            deletingResource.add(endAnimation)
            endAnimation = newCity.endAimation!!.toResource(MapResource.Type.ZIP)
            restoringResource.add(endAnimation)
        }
        // For optional resources an addition, removal or change all count as a difference; null on
        // both sides does not.
        if (pathTrack?.md5 != newCity.pathTrack?.md5) {
            if (pathTrack != null) {
                deletingResource.add(pathTrack)
            }
            pathTrack = newCity.pathTrack?.toResource(MapResource.Type.ZIP)
            if (pathTrack != null) {
                restoringResource.add(pathTrack)
            }
        }
        if (startPicture.md5 != newCity.startPicture!!.md5) {
            deletingResource.add(startPicture)
            startPicture = newCity.startPicture!!.toResource(MapResource.Type.IMAGE)
            restoringResource.add(startPicture)
        }
        if (settingPicture?.md5 != newCity.settingPicture?.md5) {
            if (settingPicture != null) {
                deletingResource.add(settingPicture)
            }
            settingPicture = newCity.settingPicture?.toResource(MapResource.Type.IMAGE)
            if (settingPicture != null) {
                restoringResource.add(settingPicture)
            }
        }
        if (previewMusic?.md5 != newCity.previewMusic?.md5) {
            if (previewMusic != null) {
                deletingResource.add(previewMusic)
            }
            previewMusic = newCity.previewMusic?.toResource(MapResource.Type.MP3)
            if (previewMusic != null) {
                restoringResource.add(previewMusic)
            }
        }

        // Chosen by status below and run in a single transaction at the end.
        val runnable: Runnable

        val startAnimationTemp = startAnimation
        val endAnimationTemp = endAnimation
        val pathTrackTemp = pathTrack
        val startPictureTemp = startPicture
        val settingPictureTemp = settingPicture
        val previewMusicTemp = previewMusic
        // Status 0, which the log calls not downloaded: the row is replaced in place under the
        // same id and replaced resources are deleted.
        if (origin.downloadStatus == 0) {
            RelaxLogger.debug(TAG, origin.name + " city resource not be downloaded. ")
            runnable = Runnable {
                resourceDao.deleteResources(deletingResource)
                resourceDao.insertResources(restoringResource)
                val updateCity = newCity.toCity(
                    origin.id,
                    resourceDao.findResourceByUrl(startPictureTemp.url)!!.id,
                    if (null == settingPictureTemp) null else resourceDao.findResourceByUrl(
                        settingPictureTemp.url
                    )!!.id,
                    resourceDao.findResourceByUrl(startAnimationTemp.url)!!.id,
                    resourceDao.findResourceByUrl(endAnimationTemp.url)!!.id,
                    if (null == pathTrackTemp) null else resourceDao.findResourceByUrl(
                        pathTrackTemp.url
                    )!!.id,
                    null,
                    origin.positionLanguage,
                    false,
                    if (null == previewMusicTemp) null else resourceDao.findResourceByUrl(
                        previewMusicTemp.url
                    )!!.id
                )
                cityDao.insertCity(updateCity)
            }
        } else if (5 == origin.downloadStatus) {
            if (!(hasNoPendingVersion(origin.id) || isNewCityNotDownloaded(origin.id))) {
                return false
            }
            RelaxLogger.debug(TAG, origin.name + " city has complete local resource.")
            runnable = Runnable {
                resourceDao.insertResources(restoringResource)
                val newStartPicture = resourceDao.findResourceByUrl(
                    startPictureTemp.url
                )

                // For a pending origin this is the pending row's own picture; for a base origin,
                // the base picture.
                val isTempResource = resourceDao.findResourceById(origin.startPicture)

                // When the start picture changed, the new row takes over the old file path and
                // prepared flag and is marked "temp", which getResourceMap and updateCityVersion
                // read later.
                if (newStartPicture!!.id != isTempResource.id) {
                    resourceDao.updatePrepared(
                        newStartPicture.id,
                        isTempResource.localPath,
                        isTempResource.isPrepared
                    )
                    resourceDao.updateNoMixAudioPath(newStartPicture.id, "temp")
                }

                val updateCity: City = newCity.toCity(
                    newCity.aid + "#isNew",
                    newStartPicture.id,
                    if (null == settingPictureTemp) null else resourceDao.findResourceByUrl(
                        settingPictureTemp.url
                    )!!.id,
                    resourceDao.findResourceByUrl(startAnimationTemp.url)!!.id,
                    resourceDao.findResourceByUrl(endAnimationTemp.url)!!.id,
                    if (null == pathTrackTemp) null else resourceDao.findResourceByUrl(
                        pathTrackTemp.url
                    )!!.id,
                    null,
                    origin.positionLanguage,
                    true,
                    if (null == previewMusicTemp) null else resourceDao.findResourceByUrl(
                        previewMusicTemp.url
                    )!!.id
                )
                cityDao.insertCity(updateCity)
            }
        } else {
            return false
        }
        // Both branches share this single transaction; a failure inside it propagates instead of
        // returning false.
        database.runInTransaction(runnable)
        return true
    }

    /**
     * 更新城市位置数据
     */
    private fun updateCityPosition(newCity: CityDataAdapter.CityAdapter, origin: City?) {
        // A null origin only logs; nothing is written.
        if (origin == null) {
            RelaxLogger.debug(TAG, "when update city position, city == null")
            return
        }
        cityDao.updateCityPath(origin.id, newCity.position)
    }

    /**
     * Example: "12#isNew" gives "12"; "12" is returned unchanged.
     */
    private fun getBaseId(id: String): String {
        val index = id.indexOf("#")
        return if (index != -1) id.substring(0, index) else id
    }

    /**
     * Reads all cities on every access and keeps the ids without "#".
     */
    private val baseCities: MutableList<City>
        /**
         * 获取本地大号数据
         */
        get() {
            val result: MutableList<City> = ArrayList<City>()
            for (city in cityDao.getAllCities()) {
                if (city.id.indexOf("#") == -1) {
                    result.add(city)
                }
            }
            return result
        }

    private fun getPositionsByCity(cityId: String): List<Position>? {
        return positionDao.getPositionsByCityId(cityId)
    }

    /**
     * Counts cities whose position is 0; any count above zero makes insertCities run in full.
     */
    private fun countCitiesWithoutPosition(): Int {
        var result = 0
        for (city in cityDao.getAllCities()) {
            if (city.position == 0L) {
                result++
            }
        }
        return result
    }

    /**
     * 判断不带#的大号ID是否没有对应的临时版本（city#xxx）
     */
    private fun hasNoPendingVersion(cityId: String): Boolean {
        // Example with rows "12" and "12#isNew": "12" gives false, "34" gives true, and any id
        // containing "#" gives false. Each call scans every city.
        var result = cityId.indexOf("#") == -1
        if (result) {
            val localCities = cityDao.getAllCities()
            for (city in localCities) {
                val index = city.id.indexOf("#")
                val currentId: String = city.id
                val baseId = if (index != -1) currentId.substring(0, index) else null
                if (baseId == cityId) {
                    result = false
                }
            }
        }
        return result
    }

    /**
     * 判断是否有新版本未被下载
     */
    private fun isNewCityNotDownloaded(cityId: String): Boolean {
        // An id with "#" checks that row's own status, and the row must exist; a plain id is true
        // when any "<id>#..." row is at status 0, so "12" with "12#isNew" at status 0 gives true.
        var isNewCityNotDownloaded = cityId.indexOf("#") != -1
        if (isNewCityNotDownloaded) {
            isNewCityNotDownloaded = cityDao.findCity(cityId)!!.downloadStatus == 0
        } else {
            val localCities = cityDao.getAllCities()
            for (city in localCities) {
                val baseId: String
                val index = city.id.indexOf("#")
                val currentId: String = city.id
                // Rows without "#" are skipped, since only pending rows count for a plain id.
                baseId = if (index != -1) currentId.substring(0, index) else continue
                if (baseId == cityId && city.downloadStatus == 0) {
                    isNewCityNotDownloaded = true
                    break
                }
            }
        }
        return isNewCityNotDownloaded
    }

    companion object {
        private const val TAG = "MapLocalDataSource"
        private const val LANGUAGE = "map_local_source_language"
        private const val VERSION = "map_local_source_version"
        private const val FILE_HOST = "map_local_source_file_host"

        private val instanceHolder: ValueHolder<MapLocalDataSourceImpl> =
            ValueHolder<MapLocalDataSourceImpl>()

        /**
         * Double-checked creation under a lock on the holder; once an instance exists, the
         * arguments of later calls are ignored.
         */
        fun getInstance(
            context: Context,
            sharedPreference: SharedPreferences,
            database: MapDatabase
        ): MapLocalDataSourceImpl {
            if (instanceHolder.value == null) {
                synchronized(instanceHolder) {
                    if (instanceHolder.value == null) {
                        instanceHolder.value = MapLocalDataSourceImpl(
                            context,
                            sharedPreference, database
                        )
                    }
                }
            }
            return instanceHolder.value!!
        }
    }
}
