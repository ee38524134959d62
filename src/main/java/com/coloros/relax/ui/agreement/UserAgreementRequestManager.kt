/*
 * Fetches user agreement data from a server and reports the progress of each fetch as a
 * ResultStatus through statusLiveData. Each refresh call pushes a new value into dataTrigger,
 * whose switchMap builds a fresh MediatorLiveData that starts at LOADING. On the IO dispatcher,
 * the fetch then reads the stored copy from UserAgreementConfigPreferenceUtil, posts it to
 * "update/v1" with device headers, and maps the HTTP outcome to a Result. New data is written back
 * to storage, while a no-update answer succeeds with null data and leaves storage alone. Callers
 * get one shared instance from getInstance and drop it with clearInstance.
 */
package com.coloros.relax.ui.agreement

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import com.coloros.basic.result.ErrorType
import com.coloros.basic.result.Result
import com.coloros.basic.result.ResultStatus
import com.coloros.basic.utils.CoroutineRunner
import com.coloros.basic.utils.DeviceInfoUtil
import com.coloros.basic.utils.DomainPreferences
import com.coloros.basic.utils.RelaxLogger
import com.coloros.basic.utils.ValueHolder
import com.coloros.relax.LocaleUtils
import com.coloros.relax.bean.RemoteRequest
import com.coloros.relax.bean.RemoteResponse
import com.coloros.relax.bean.UserAgreementData
import com.coloros.relax.bean.UserAgreementResponse
import com.coloros.relax.support.getDeviceInfo
import com.google.gson.reflect.TypeToken
import com.oplus.uxsupportlib.uxnetwork.NetworkClient
import com.oplus.uxsupportlib.uxnetwork.http.HttpRequest
import com.oplus.uxsupportlib.uxnetwork.http.Result as HttpResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manager class for saving or obtaining userAgreement data.
 */
internal class UserAgreementRequestManager private constructor(
    private val context: Context
) {

    companion object {
        private const val TAG = "UserAgreementRequestManager"

        private val instanceHolder = ValueHolder<UserAgreementRequestManager>()

        /**
         * Obtains the instance of this class.
         *
         * @param context The context where the method is called.
         * @return Instance of this class.
         */
        fun getInstance(context: Context): UserAgreementRequestManager {
            // Double-checked locking: only the first caller's context is kept, and later contexts
            // passed here are ignored until clearInstance resets the holder.
            return instanceHolder.value ?: synchronized(instanceHolder) {
                instanceHolder.value ?: UserAgreementRequestManager(context).also {
                    instanceHolder.value = it
                }
            }
        }

        /**
         * Clears the instance of this class.
         */
        fun clearInstance() {
            synchronized(instanceHolder) {
                if (instanceHolder.value != null) {
                    // The shared UserAgreementClient is cleared only when an instance existed; the
                    // holder is then emptied so the next getInstance builds a new manager.
                    UserAgreementClient.INSTANCE.clear()
                }
                instanceHolder.value = null
            }
        }
    }

    private val dataTrigger = MutableLiveData<Any>()

    /**
     * Every value set on dataTrigger makes switchMap drop the previous source and call
     * createUserAgreementLiveData again, so each refresh starts a new request; LiveData only runs
     * it while statusLiveData has an active observer.
     */
    private val resultLiveData = dataTrigger.switchMap { createUserAgreementLiveData() }

    val statusLiveData: LiveData<ResultStatus>
        get() = resultLiveData

    /**
     * Shared by all requests of this instance; requestRemoteUserAgreementData sends every fetch
     * through its joinPreviousOrRun.
     */
    private val mutex = CoroutineRunner<Result<UserAgreementData>>()

    /**
     * Fallback server address for getNetworkClient, filled in by the init block; a value saved
     * under "remote_server_url" in the domain preferences takes precedence.
     */
    private var serverUrl: String? = null

    init {
        // Only the ExpGoogle region takes its server domain from the domain preferences
        if ("CN" == "ExpGoogle") {
            RelaxLogger.debug(TAG, " domain init ")
            DomainPreferences.getDomainLiveData().observeForever { domainUrl ->
                serverUrl = domainUrl
            }
        } else {
            RelaxLogger.debug(TAG, " appConfig init ")
            serverUrl =
                "https://service-cn.example/"
        }
    }

    private suspend fun requestRemoteUserAgreementData(): Result<UserAgreementData> {
        return mutex.joinPreviousOrRun {
            getUserAgreementData()
        }
    }

    /**
     * Refreshes data by triggering a new request.
     */
    fun refresh() {
        // This is a LiveData setValue, so it must be called on the main thread.
        dataTrigger.value = Any()
    }

    private suspend fun getUserAgreementData(): Result<UserAgreementData> =
        withContext(Dispatchers.IO) {
            // The stored copy tells the server which version the device already has; buildRequest
            // uses its language, versionCode and bizVersion.
            val userAgreementData = UserAgreementConfigPreferenceUtil.loadUserAgreement()

            val currentUserAgreement =
                userAgreementData?.let {
                    UserAgreementDataCondition(
                        it.language,
                        it.versionCode, it.bizVersion
                    )
                }

            val typeOf = object :
                TypeToken<RemoteResponse<UserAgreementResponse>>() {}.type

            val builder = HttpRequest.newBuilder<RemoteResponse<UserAgreementResponse>>(typeOf)
            // The same device info map is sent as request headers and supplies the language, with
            // LocaleUtils as the fallback when it has no "language" entry.
            val deviceInfoMap = getDeviceInfo(context, 1, "EMPTY")
            val language = deviceInfoMap["language"] ?: LocaleUtils.getLanguageName(context)

            val client = getNetworkClient(context, serverUrl)
            val response = client?.execute(
                builder.withUrl("update/v1")
                    .withJsonBody(
                        buildRequest(context, language, currentUserAgreement)
                    )
                    .withHeaders(deviceInfoMap)
                    .build()
            )

            // A null response means getNetworkClient found no server address, so no request was
            // sent.
            return@withContext if (response == null) {
                RelaxLogger.error(
                    TAG,
                    "Error network request: domain url doesn't obtain"
                )
                Result.error(ErrorType.REQUEST_ERROR)
            } else {
                handleResponse(response, language)
            }
        }

    /**
     * Maps the HTTP outcome to a Result. Success with a no-update body gives success with null
     * data, and a successful body gives the extracted data, or ILLEGAL_RESPONSE if extraction
     * fails. A body with an error code gives REQUEST_ERROR, a null body or Loading gives
     * EMPTY_RESPONSE, and Error gives REQUEST_ERROR.
     */
    private fun handleResponse(
        response: HttpResult<RemoteResponse<UserAgreementResponse>>,
        language: String
    ): Result<UserAgreementData> = when (response) {
        is HttpResult.Success -> {
            val remoteResponse = response.data
            if (remoteResponse != null) {
                // Checked before isSuccessful, so a response flagged as no-update is never
                // extracted.
                if (remoteResponse.isNoUpdate) {
                    RelaxLogger.debug(TAG, "No update response data for userAgreement")
                    Result.success(null)
                } else if (remoteResponse.isSuccessful) {
                    RelaxLogger.debug(TAG, "New data response for userAgreement")
                    val userAgreementData = extractData(remoteResponse, language)
                    if (userAgreementData != null) {
                        Result.success(userAgreementData)
                    } else {
                        Result.error(ErrorType.ILLEGAL_RESPONSE)
                    }
                } else {
                    RelaxLogger.debug(
                        TAG, "Error response: code ${remoteResponse.code}, " +
                                "message ${remoteResponse.msg} for userAgreement"
                    )
                    Result.error(ErrorType.REQUEST_ERROR)
                }
            } else {
                RelaxLogger.debug(TAG, "Empty response data for userAgreement")
                Result.error(ErrorType.EMPTY_RESPONSE)
            }
        }
        is HttpResult.Loading -> {
            RelaxLogger.error(TAG, "Empty response data")
            Result.error(ErrorType.EMPTY_RESPONSE)
        }
        is HttpResult.Error -> {
            RelaxLogger.error(
                TAG,
                "Error network request: ${response.throwable::class.simpleName}"
            )
            Result.error(ErrorType.REQUEST_ERROR)
        }
        else -> throw NoWhenBranchMatchedException()
    }

    private fun buildRequest(
        context: Context,
        language: String,
        currentUserAgreement: UserAgreementDataCondition?
    ): RemoteRequest<UserAgreementAid> {
        // The stored versions are reported only when the stored language matches the current one.
        // For example, stored "en" with versionCode 5 and current "en" sends version 5 with the
        // stored bizVersion; current "fr" sends version 0 and a null bizVersion, as when nothing
        // is stored.
        return if (currentUserAgreement?.language == language) {
            RemoteRequest(
                listOf(
                    UserAgreementAid(
                        "userAgreement",
                        currentUserAgreement.versionCode
                    )
                ),
                DeviceInfoUtil.getOpenId(context, "NONONO"),
                mapOf("language" to language),
                currentUserAgreement.bizVersion,
                DeviceInfoUtil.getRelaxMode(context, 1)
            )
        } else {
            RemoteRequest(
                listOf(UserAgreementAid("userAgreement", 0)),
                DeviceInfoUtil.getOpenId(context, "NONONO"),
                mapOf("language" to language),
                null,
                DeviceInfoUtil.getRelaxMode(context, 1)
            )
        }
    }

    private fun extractData(
        remoteResponse: RemoteResponse<UserAgreementResponse>,
        language: String
    ): UserAgreementData? {
        // Repeats the check in handleResponse, so calling it on a failed response returns null
        // rather than reading its body.
        if (!remoteResponse.isSuccessful) {
            return null
        }

        val body = remoteResponse.data
        return if (body != null) {
            // Only the first list entry is converted, together with the "manual" file host; an
            // empty list or a missing body gives null, which handleResponse turns into
            // ILLEGAL_RESPONSE.
            val fileUrl = body.fileHost["manual"] as String?
            body.list.firstOrNull()?.toUserAgreementData(
                fileUrl,
                language,
                body.bizVersion
            )
        } else {
            null
        }
    }

    private fun getNetworkClient(context: Context, serverUrl: String?): NetworkClient? {
        // The server address stored in the domain preferences wins over the field; if neither is
        // known, no client is returned.
        val remoteServerUrl = DomainPreferences.getSharedPreferences(context)
            .getString("remote_server_url", null) ?: serverUrl

        if (remoteServerUrl != null) {
            return UserAgreementClient.INSTANCE.getClient(context, remoteServerUrl)
        }

        return null
    }

    private fun createUserAgreementLiveData(): LiveData<ResultStatus> {
        val mediatorLiveData = MediatorLiveData<ResultStatus>()
        // LOADING is set before the request starts, so observers see it first; the liveData block
        // below runs only once the mediator is active.
        mediatorLiveData.value = ResultStatus.LOADING
        mediatorLiveData.addSource(liveData(context = Dispatchers.IO) {
            val result = requestRemoteUserAgreementData()
            // SUCCESS with null data is the no-update case, so the stored copy is kept as it is.
            if (result.status == ResultStatus.SUCCESS) {
                result.data?.let {
                    UserAgreementConfigPreferenceUtil.saveUserAgreement(it)
                } ?: run {
                    RelaxLogger.debug(TAG, "Response no data for userAgreement data.")
                }
            } else {
                RelaxLogger.error(
                    TAG,
                    "Error response when requesting userAgreement data. ${result.errorType.name}"
                )
            }
            // Only the status leaves this block; the fetched data reaches other code only through
            // what saveUserAgreement stored.
            emit(result.status)
        }) { mediatorLiveData.value = it }
        return mediatorLiveData
    }
}
