/*
 * Fetches listen content from a remote endpoint and turns it into ListenData. load runs on the IO
 * dispatcher. It builds a JSON-body request carrying device headers and a body from createRequest,
 * then runs it through the domain manager's network manager. handleResponse maps the loader result
 * to a Result and hands usable payloads to buildFeatureData, which picks the media and track
 * categories and drops Dolby media on devices without Dolby support. One shared instance holds the
 * application context and is created or cleared under a lock on instanceHolder.
 */
package com.coloros.relax.model.listen

import android.annotation.SuppressLint
import android.content.Context
import com.coloros.basic.result.ErrorType
import com.coloros.basic.result.Result
import com.coloros.basic.utils.DeviceInfoUtil
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.relax.LocaleUtils
import com.coloros.relax.bean.AId
import com.coloros.relax.bean.ListenFeature
import com.coloros.relax.bean.MediaCategoryWithMediasAndResources
import com.coloros.relax.bean.RemoteRequest
import com.coloros.relax.bean.RemoteResponse
import com.coloros.relax.data.NetworkDomainManager
import com.coloros.relax.data.SettingsStore
import com.coloros.relax.support.getDeviceInfo
import com.google.gson.reflect.TypeToken
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest
import com.oplus.uxsupportlib.uxnetwork.http.Result as LoaderResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [ListenDataLoader] 的远程数据获取实现
 */
class RemoteListenDataSourceImpl private constructor(
    private val context: Context,
    private val networkDomainManager: NetworkDomainManager,
) : ListenDataLoader {

    override suspend fun load(condition: DataCondition?): Result<ListenData?> = withContext(Dispatchers.IO) {
        val httpService = HttpRequest.newBuilder<RemoteResponse<ListenFeature>>(object : TypeToken<RemoteResponse<ListenFeature>>() {}.type)
        val deviceInfo = getDeviceInfo(context, 1, "EMPTY")
        // The language from the device headers wins over the locale lookup. The same value goes
        // into the request body and into ListenData, so the cached-version check in createRequest
        // compares against what was actually sent.
        val language = deviceInfo["language"] ?: LocaleUtils.getLanguageName(context)

        // If networkManager is null, the safe call yields null and the run block below returns
        // REQUEST_ERROR.
        val httpResult = networkDomainManager.networkManager?.execute(
            httpService.withUrl(PATH)
                .withJsonBody(createRequest(context, language, condition))
                .withHeaders(deviceInfo)
                .build(),
        )
        httpResult?.handleResponse(language) ?: run {
            RelaxLogger.error(TAG, "Error network request: domain url doesn't obtain")
            Result.error(ErrorType.REQUEST_ERROR)
        }
    }

    /**
     * Null data gives EMPTY_RESPONSE, and isNoUpdate gives a success carrying null. isNoUpdate is
     * checked before isSuccessful, so a response flagged both ways never builds data. Loading is
     * treated as an empty response, and Error as a request failure.
     */
    private fun LoaderResult<RemoteResponse<ListenFeature>>.handleResponse(language: String): Result<ListenData?> {
        return when (this) {
            is LoaderResult.Success -> {
                val response = data
                if (response == null) {
                    RelaxLogger.debug(TAG, "Empty response data")
                    Result.error(ErrorType.EMPTY_RESPONSE)
                } else if (response.isNoUpdate) {
                    RelaxLogger.debug(TAG, "No update response data")
                    Result.success(null)
                } else if (response.isSuccessful) {
                    RelaxLogger.debug(TAG, "New data response")
                    // buildFeatureData returns null when either category is missing, which
                    // surfaces as ILLEGAL_RESPONSE.
                    response.buildFeatureData(language)?.let { Result.success(it) }
                        ?: Result.error(ErrorType.ILLEGAL_RESPONSE)
                } else {
                    RelaxLogger.debug(TAG, "Error response: code ${response.code}, message ${response.msg}")
                    Result.error(ErrorType.REQUEST_ERROR)
                }
            }
            is LoaderResult.Loading -> {
                RelaxLogger.error(TAG, "Empty response data")
                Result.error(ErrorType.EMPTY_RESPONSE)
            }

            is LoaderResult.Error -> {
                RelaxLogger.error(TAG, "Error network request: ${throwable::class.simpleName}")
                Result.error(ErrorType.REQUEST_ERROR)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * isSuccessful is checked again here, and a null data payload also yields null.
     */
    private fun RemoteResponse<ListenFeature>.buildFeatureData(language: String): ListenData? {
        return if (isSuccessful) {
            data?.run {
                // Medias
                val medias = list.firstOrNull { it.isMedia }?.mediaCategoryWithMediasAndResources?.run {
                    if (!DeviceInfoUtil.isDolbySupported(context)) {
                        filterDolbyMedias()
                    } else {
                        this
                    }
                }
                // Tracks
                val tracks = list.firstOrNull { it.isTrack }?.trackCategoryWithTracksAndResources
                if (medias == null || tracks == null) {
                    RelaxLogger.error(
                        TAG,
                        "Error listen data: has medias ${medias != null}," +
                            " has tracks ${tracks != null}",
                    )
                    null
                } else {
                    ListenData(
                        language,
                        bizVersion,
                        fileHost["manual"] ?: run {
                            RelaxLogger.error(TAG, "Cannot find manual fileHost from response, using the first one")
                            fileHost.values.firstOrNull() ?: ""
                        },
                        medias,
                        tracks,
                    )
                }
            }
        } else {
            null
        }
    }

    /**
     * Every category is kept, even one whose medias list becomes empty after Dolby items are
     * removed.
     */
    private fun List<MediaCategoryWithMediasAndResources>.filterDolbyMedias(): List<MediaCategoryWithMediasAndResources> {
        return map {
            it.copy(medias = it.medias.filter { homeMediaWithResources -> !homeMediaWithResources.media.isDolby })
        }
    }

    companion object {
        private const val TAG = "RemoteListenDataSource"
        private const val PATH = "/enum/v1/child"

        @SuppressLint("StaticFieldLeak")
        private val instanceHolder = ValueHolder<RemoteListenDataSourceImpl>()

        /**
         * Instance of RemoteListenDataSourceImpl
         */
        fun getInstance(
            context: Context,
            networkDomainManager: NetworkDomainManager,
        ): RemoteListenDataSourceImpl {
            // The unlocked read is a fast path. The second read inside synchronized stops two
            // concurrent first calls from creating two instances. Once an instance exists, the
            // arguments of later calls are ignored.
            return instanceHolder.value ?: synchronized(instanceHolder) {
                instanceHolder.value ?: run {
                    // Storing the application context keeps the static holder from retaining the
                    // caller's context.
                    val appContext = context.applicationContext
                    val value = RemoteListenDataSourceImpl(appContext, networkDomainManager)
                    instanceHolder.value = value
                    value
                }
            }
        }

        /**
         * After clearing, the next getInstance call builds a fresh instance with whatever
         * arguments it is given.
         */
        fun clearInstance() {
            synchronized(instanceHolder) {
                instanceHolder.value = null
            }
        }

        private fun createRequest(
            context: Context,
            language: String,
            condition: DataCondition?,
        ): RemoteRequest<AId> {
            // The comparison is strict: a videoResolution of 2560 requests "1080P", while exactly
            // 1920 requests "720P".
            val modifyResolution = if (SettingsStore.instance.videoResolution > 1920) {
                "1080P"
            } else {
                "720P"
            }

            // Only send the cached version when it was fetched for the same language
            val version = if (condition?.language == language) condition.version else null

            // The request always asks for the "listen" and "customize" ids. When condition is
            // null, or its language differs from the current one, the version field is sent as
            // null.
            return RemoteRequest(
                listOf(
                    AId("listen"),
                    AId("customize"),
                ),
                DeviceInfoUtil.getOpenId(context, "NONONO"),
                mapOf(
                    "language" to language,
                    "resolution" to modifyResolution,
                ),
                version,
                DeviceInfoUtil.getRelaxMode(context, 1),
            )
        }
    }
}
