/*
 * Fetches map data over the network in two steps: a city list for the current language, then the
 * positions that belong to one city id. Each fetch builds a request body and sends it on the IO
 * dispatcher through the domain manager's network manager. It then converts the library's result
 * into the app's Result type with an ErrorType. The converters pass responses to the parsers,
 * which reject a payload unless every remote item turns into an adapter. One instance is shared;
 * it is created by the first getInstance call.
 */
package com.coloros.map.download

import android.content.Context
import com.coloros.basic.result.ErrorType
import com.coloros.basic.result.Result
import com.coloros.basic.utils.DeviceInfoUtil
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.map.MapModule
import com.coloros.map.bean.AId
import com.coloros.map.bean.CityDataAdapter
import com.coloros.map.bean.MapCityRemoteResponse
import com.coloros.map.bean.MapPositionRemoteResponse
import com.coloros.map.bean.MapRemoteRequest
import com.coloros.map.bean.PositionDataAdapter
import com.coloros.map.bean.RemoteCityData
import com.coloros.map.bean.RemotePosition
import com.google.gson.reflect.TypeToken
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest
import com.oplus.uxsupportlib.uxnetwork.http.Result.Error
import com.oplus.uxsupportlib.uxnetwork.http.Result.Loading
import com.oplus.uxsupportlib.uxnetwork.http.Result.Success
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The constructor is private, so getInstance is the only way to create this. getInstance hands it
 * the application context, so the long-lived shared instance does not keep a passed-in activity
 * alive.
 */
class MapRemoteDataSourceImpl private constructor(
    private val context: Context,
    private val domainManager: MapNetworkDomainManager
) : MapRepository {
    companion object {
        private const val TAG = "MapRemoteDataSourceImpl"
        /**
         * Holds the single instance. It is read without a lock first and written only inside the
         * synchronized block in getInstance.
         */
        private val instanceHolder = ValueHolder<MapRemoteDataSourceImpl>()
        fun getInstance(
            context: Context, domainManager: MapNetworkDomainManager
        ): MapRemoteDataSourceImpl {
            // Double-checked creation: the second null check inside the lock stops two threads
            // that both saw null from building two instances. Once the instance is set, later
            // calls return it and ignore the context and domainManager they pass.
            return instanceHolder.value ?: synchronized(instanceHolder) {
                instanceHolder.value ?: MapRemoteDataSourceImpl(context.applicationContext, domainManager)
                    .also { instanceHolder.value = it }
            }
        }

        /**
         * A null condition, or one saved for another language, sends -1 in place of a version, so
         * a stored version is only reused for the same language. Example: condition language "en"
         * with current "en" sends condition.getVersion(); with current "fr" it sends -1.
         */
        private fun buildCityRequest(
            context: Context,
            language: String,
            mapDataCondition: MapDataCondition?
        ): MapRemoteRequest {
            return if (mapDataCondition != null && mapDataCondition.language == language) {
                MapRemoteRequest(
                    listOf(AId("cityVoice")),
                    DeviceInfoUtil.getOpenId(context, "NONONO"),
                    mapDataCondition.getVersion(),
                    mapOf("language" to language),
                    DeviceInfoUtil.getRelaxMode(context, 1)
                )
            } else {
                MapRemoteRequest(
                    listOf(AId("cityVoice")),
                    DeviceInfoUtil.getOpenId(context, "NONONO"),
                    -1,
                    mapOf("language" to language),
                    DeviceInfoUtil.getRelaxMode(context, 1)
                )
            }
        }

        /**
         * Puts the city id where the city request puts its fixed id. Unlike buildCityRequest, it
         * always sends -1 as the version.
         */
        private fun buildPositionRequest(
            cityId: String,
            context: Context,
            language: String
        ): MapRemoteRequest {
            return MapRemoteRequest(
                listOf(AId(cityId)),
                DeviceInfoUtil.getOpenId(context, "NONONO"),
                -1,
                mapOf("language" to language),
                DeviceInfoUtil.getRelaxMode(context, 1)
            )
        }
    }

    /**
     * Gives callers three outcomes to tell apart: success with an adapter for new data, success
     * with null when the response says there is no update, and an error with an ErrorType
     * otherwise.
     */
    private fun toCityResult(
        result: com.oplus.uxsupportlib.uxnetwork.http.Result<MapCityRemoteResponse<RemoteCityData>>,
        language: String
    ): com.coloros.basic.result.Result<CityDataAdapter?> {
        return when (result) {
            is Loading -> {
                RelaxLogger.instance.error(TAG, "Empty response data")
                com.coloros.basic.result.Result.Companion.error(ErrorType.EMPTY_RESPONSE, null)
            }

            is Error -> {
                RelaxLogger.instance.error(
                    TAG, "Error network request: ${result.throwable::class.simpleName}"
                )
                com.coloros.basic.result.Result.Companion.error(ErrorType.REQUEST_ERROR, null)
            }

            is Success -> {
                val responseData = result.data
                when {
                    responseData == null -> {
                        RelaxLogger.instance.error(TAG, "Empty response data")
                        com.coloros.basic.result.Result.Companion.error(ErrorType.EMPTY_RESPONSE, null)
                    }

                    // This is checked before isSuccessful, so a response that is both no-update
                    // and successful is never parsed and yields success(null).
                    responseData.isNoUpdate() -> {
                        RelaxLogger.instance.debug(TAG,"No update response data")
                        com.coloros.basic.result.Result.Companion.success(null)
                    }

                    // A successful response whose payload cannot be parsed becomes
                    // ILLEGAL_RESPONSE rather than REQUEST_ERROR, so callers can tell a bad
                    // payload from a failed request.
                    responseData.isSuccessful() -> {
                        val cityDataAdapter = parseCityAdapter(responseData, language)
                        if (cityDataAdapter != null) {
                            RelaxLogger.instance.debug(TAG,"New response data")
                            com.coloros.basic.result.Result.Companion.success(cityDataAdapter)
                        } else {
                            RelaxLogger.instance.error(TAG, "illegal response")
                            com.coloros.basic.result.Result.Companion.error(ErrorType.ILLEGAL_RESPONSE, null)
                        }
                    }

                    else -> {
                        RelaxLogger.instance.error(TAG, "Error response")
                        com.coloros.basic.result.Result.Companion.error(ErrorType.REQUEST_ERROR, null)
                    }
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Returns null for any response it cannot fully use. Cities are read only from the first list
     * entry's first contains entry; any further entries are ignored.
     */
    private fun parseCityAdapter(
        remoteResponse: MapCityRemoteResponse<RemoteCityData>,
        language: String
    ): CityDataAdapter? {
        return if (remoteResponse.isSuccessful()) {
            val remoteData = remoteResponse.data ?: return null
            val remoteCityList = remoteData.list?.firstOrNull()?.contains?.firstOrNull()?.list
            val cityAdapterList = remoteCityList?.mapNotNull {
                it.toCityAdapter()
            }
            // Every remote city has to convert into an adapter, otherwise the data is rejected
            if (cityAdapterList.isNullOrEmpty() || cityAdapterList.size != remoteCityList?.size) {
                RelaxLogger.instance.error(
                    TAG, "parse remote response city list is Null "
                )
                null
            } else {
                // A missing "manual" file host returns null from the whole function, which
                // toCityResult reports as ILLEGAL_RESPONSE.
                CityDataAdapter(
                    language,
                    remoteData.fileHost["manual"] ?: return null,
                    remoteData.bizVersion,
                    cityAdapterList
                )
            }
        } else {
            null
        }
    }

    /**
     * Same shape as toCityResult but without a no-update branch, so a success result from here
     * always carries a non-null adapter.
     */
    private fun toPositionResult(
        result: com.oplus.uxsupportlib.uxnetwork.http.Result<MapPositionRemoteResponse<RemotePosition>>,
        language: String
    ): com.coloros.basic.result.Result<PositionDataAdapter?> {
        return when (result) {
            is Loading -> {
                RelaxLogger.instance.error(TAG, "Empty response data")
                com.coloros.basic.result.Result.Companion.error(ErrorType.EMPTY_RESPONSE, null)
            }

            is Error -> {
                RelaxLogger.instance.error(
                    TAG,
                    "Error network request: ${result.throwable::class.simpleName}"
                )
                com.coloros.basic.result.Result.Companion.error(ErrorType.REQUEST_ERROR, null)
            }

            is Success -> {
                val responseData = result.data
                when {
                    responseData == null -> {
                        RelaxLogger.instance.error(TAG, "Empty response data")
                        com.coloros.basic.result.Result.Companion.error(ErrorType.EMPTY_RESPONSE, null)
                    }

                    responseData.isSuccessful() -> {
                        val adapter = parsePositionAdapter(responseData, language)
                        when {
                            adapter != null -> {
                                com.coloros.basic.result.Result.Companion.success(adapter)
                            }

                            // Separates a city the server no longer lists from a malformed
                            // payload. An empty list gives REQUEST_INVALID, while a null list, or
                            // items that fail to parse, give ILLEGAL_RESPONSE.
                            responseData.data?.list?.isEmpty() == true -> {
                                RelaxLogger.instance.error(
                                    TAG,
                                    "the city no longer exists."
                                )
                                com.coloros.basic.result.Result.Companion.error(ErrorType.REQUEST_INVALID, null)
                            }

                            else -> {
                                RelaxLogger.instance.error(TAG, "illegal response")
                                com.coloros.basic.result.Result.Companion.error(ErrorType.ILLEGAL_RESPONSE, null)
                            }
                        }
                    }

                    else -> {
                        RelaxLogger.instance.error(TAG, "Error response")
                        com.coloros.basic.result.Result.Companion.error(ErrorType.REQUEST_ERROR, null)
                    }
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Expects the first list entry to be the city itself, with its positions as children. The city
     * and every child must convert, and there must be at least one child, or null is returned.
     */
    private fun parsePositionAdapter(
        remoteResponse: MapPositionRemoteResponse<RemotePosition>,
        language: String
    ): PositionDataAdapter? {
        return if (remoteResponse.isSuccessful()) {
            val remoteData = remoteResponse.data ?: return null
            // Example: three children where one fails toPositionAdapter give a list of two. That
            // differs from the remote size of 3, so the whole response is rejected.
            val positionAdapter =
                remoteData.list?.firstOrNull()?.children?.mapNotNull { it.toPositionAdapter() }
            val remotePositionList = remoteData.list?.firstOrNull()?.children
            val cityAdapter = remoteData.list?.firstOrNull()?.toCityAdapter()
            if (positionAdapter.isNullOrEmpty() || cityAdapter == null || positionAdapter.size != remotePositionList?.size) {
                RelaxLogger.instance.error(
                    TAG,
                    "parse remote response position list is Null, " +
                            "position adapter list is empty :${!positionAdapter.isNullOrEmpty()}," +
                            " city adapter is null : ${cityAdapter != null} ," +
                            " position Adapter size equal remote position list size: " +
                            "${positionAdapter?.size == remotePositionList?.size}"
                )
                null
            } else {
                // Language is not a constructor parameter, so it is set after construction to the
                // language the request was built with.
                PositionDataAdapter(cityAdapter, positionAdapter).apply {
                    this.language = language
                }
            }
        } else {
            null
        }
    }

    /**
     * Runs on the IO dispatcher and returns success(null) when there is no update. The module
     * language is read once, so the request and the parsed adapter use the same value even if the
     * module language changes meanwhile.
     */
    override suspend fun fetchCityData(mapDataCondition: MapDataCondition?): com.coloros.basic.result.Result<CityDataAdapter?> {
        return withContext(Dispatchers.IO) {
            // The anonymous TypeToken subclass keeps the response type's generic arguments at
            // runtime, which a plain class literal would lose. This lets Gson deserialize the body
            // into the nested generic types.
            val type = object :
                TypeToken<MapCityRemoteResponse<RemoteCityData>>() {}.getType()
            val callFactory: HttpRequest.RequestBuilder<MapCityRemoteResponse<RemoteCityData>> =
                HttpRequest.newBuilder(type)
            val networkParams =
                MapRequestKt.buildCommonParams(1, "EMPTY")
            val language = MapModule.INSTANCE.language
            // When networkManager is null, no request is sent and networkResult stays null.
            val networkResult = domainManager.networkManager?.execute(
                callFactory
                    .withUrl("/enum/v1/child").withJsonBody(
                        buildCityRequest(context, language, mapDataCondition)
                    ).withHeaders(networkParams).build()
            )
            // A null here means no request was sent; it is reported as REQUEST_ERROR, the same as
            // a failed call.
            if (networkResult == null) {
                RelaxLogger.instance.error(TAG, "Error network request: domain url doesn't obtain")
                com.coloros.basic.result.Result.Companion.error(ErrorType.REQUEST_ERROR, null)
            } else {
                toCityResult(networkResult, language)
            }
        }
    }

    /**
     * Uses the same endpoint as fetchCityData and differs only in the request body, which names
     * the city id instead of the city list's fixed id.
     */
    override suspend fun fetchPositionData(cityId: String): com.coloros.basic.result.Result<PositionDataAdapter?> {
        return withContext(Dispatchers.IO) {
            val type = object :
                TypeToken<MapPositionRemoteResponse<RemotePosition>>() {}.getType()
            val callFactory: HttpRequest.RequestBuilder<MapPositionRemoteResponse<RemotePosition>> =
                HttpRequest.newBuilder(type)
            val networkParams =
                MapRequestKt.buildCommonParams(1, "EMPTY")
            val language = MapModule.INSTANCE.language
            // As in getCityData, a null networkManager is reported as a request error.
            val networkResult = domainManager.networkManager?.execute(
                callFactory
                    .withUrl("/enum/v1/child").withJsonBody(
                        buildPositionRequest(cityId, context, language)
                    ).withHeaders(networkParams).build()
            )
            if (networkResult == null) {
                RelaxLogger.instance.error(TAG, "Error network request: domain url doesn't obtain")
                com.coloros.basic.result.Result.Companion.error(ErrorType.REQUEST_ERROR, null)
            } else {
                // The language passed on is the one the request was built with, and it ends up on
                // the returned adapter.
                toPositionResult(networkResult, language)
            }
        }
    }
}
