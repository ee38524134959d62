/*
 * Tracks one ConfigState per config code and drives the update checks of one cloud config
 * instance. commit fills states from stored data and hands the caller a function that marks them
 * LOADED. checkUpdate and refreshConfig go through a lazily built ConfigsUpdateLogic, which
 * reports failures to StateListener and stored downloads through the loggers from createRequest.
 * Both paths write into the same states map held by StateListener.
 */
package com.oplus.cloudconfig.datasource

import android.content.Context
import com.oplus.c.a.client.BytesSource
import com.oplus.c.a.client.EventReporter
import com.oplus.c.a.client.UrlProvider
import com.oplus.c.a.config.ConfigData
import com.oplus.c.a.config.ConfigItem
import com.oplus.c.a.config.ConfigState
import com.oplus.c.a.config.ConfigStateUtil
import com.oplus.cloud.config.params.ConfigParams
import com.oplus.cloudconfig.CloudConfig
import com.oplus.cloudconfig.core.logging.ConfigLogger
import com.oplus.cloudconfig.http.HttpClient
import com.oplus.cloudconfig.retry.DefaultRetryPolicy
import com.oplus.cloudconfig.retry.RetryPolicy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the state of each config of one instance and runs its update checks: local data is
 * announced at start, each downloaded config moves its state to UPDATED, a failed check to FAILED
 * (or back to the local data).
 */
class ConfigSyncManager private constructor(
    private val cloudConfig: CloudConfig,
    private val productId: String,
    private val dataStore: DataSourceManager,
    private val params: ConfigParams
) : ConfigSyncListener {

    /**
     * The single holder of per-config states, also handed to the update logic as its event
     * reporter.
     */
    val stateListener = StateListener()

    /**
     * Codes registered through commit or updateConfigList; checkUpdate with no keys checks all of
     * them.
     */
    private val configCodes = CopyOnWriteArrayList<String>()

    /**
     * Built on the first checkUpdate or refreshConfig, so components registered on the instance
     * before then are picked up. A missing retry policy or HTTP client falls back to the default.
     * The same client and the policy's timeout also feed the check-update client.
     */
    private val updateLogic: ConfigsUpdateLogic by lazy {
        val retryPolicy = cloudConfig.getComponent(RetryPolicy::class.java) ?: DefaultRetryPolicy()
        val httpClient = cloudConfig.getComponent(HttpClient::class.java) ?: HttpClient.getInstance()
        ConfigsUpdateLogic(
            dataStore, cloudConfig.getLogger(), stateListener, httpClient,
            cloudConfig.getComponent(UrlProvider::class.java),
            retryPolicy,
            CheckUpdateClient(productId, params, { httpClient }, { retryPolicy.timeoutMillis.toInt() }),
            CONFIG_PUBLIC_KEY, this
        )
    }

    inner class StateListener : EventReporter {
        private val states = ConcurrentHashMap<String, ConfigState>()

        /**
         * The first trace of an id creates a fresh state, so a code can be traced before any data
         * exists for it.
         */
        fun trace(configId: String): ConfigState = states.getOrPut(configId) { ConfigState(configId) }

        override fun reportError(configType: Int, configCode: String, errorCode: Int, throwable: Throwable) {
            cloudConfig.getLogger().w("ConfigState", "[$configCode] $errorCode: ${throwable.message}")
            // -5: the local data is the newest there is.
            if (errorCode == -5) return
            // A config whose state is already loaded is set to that same state, so a failed check
            // leaves its local data in use; any other config becomes FAILED.
            val state = trace(configCode)
            state.setState(if (ConfigStateUtil.isLoaded(state.state)) state.state else ConfigState.FAILED)
        }

        override fun reportCode(configType: Int, configCode: String, code: Int) {
            cloudConfig.getLogger().d("ConfigState", "[$configCode] $code")
        }

        override fun reportMessage(configType: Int, configCode: String, code: Int, message: String) {
            cloudConfig.getLogger().d("ConfigState", "[$configCode] $code $message")
        }

        override fun reportList(lst: List<String>) {
            cloudConfig.getLogger().d("ConfigState", "configs $lst")
        }

        override fun reportText(text: String) {
            cloudConfig.getLogger().d("ConfigState", "checking [$text]")
        }

        override fun sendBatch(lst: List<ConfigData>) {
            cloudConfig.getLogger().d("ConfigState", "batch $lst")
        }

        override fun sendPending(lst: List<ConfigData>) {
            cloudConfig.getLogger().d("ConfigState", "pending $lst")
        }
    }

    /**
     * Skips empty codes and codes already registered; new codes are appended in the order given.
     */
    fun updateConfigList(codes: List<String>) {
        codes.filter { it.isNotEmpty() && it !in configCodes }.forEach { configCodes.add(it) }
    }

    /**
     * Takes the configs of this instance and the data already stored for them; the callback gets
     * that data and a function that announces it.
     */
    fun commit(
        context: Context,
        dataSources: List<BytesSource>,
        names: List<String>,
        callback: (List<ConfigData>, () -> Unit) -> Unit
    ) {
        // Type, version and path are filled for every stored config before the callback runs.
        // LOADED is set only when the callback calls the function it receives, so those fields are
        // in place before the state announces them.
        updateConfigList(names)
        val local = dataStore.listDataSources()
        local.forEach { data ->
            trace(data.configId).apply {
                configType = data.configType
                configVersion = data.configVersion
                configPath = dataStore.filePath(data.configId, data.configVersion, data.configType, "")
            }
        }
        callback(local) { local.forEach { trace(it.configId).setState(ConfigState.LOADED) } }
    }

    private fun trace(configId: String): ConfigState = stateListener.trace(configId)

    /** Announces again the configs that have local data. */
    fun notifyLocalConfigs() {
        // Setting a loaded state to itself announces it again; configs that are not loaded are
        // left untouched.
        configCodes.map { trace(it) }.filter { ConfigStateUtil.isLoaded(it.state) }.forEach { it.setState(it.state) }
    }

    /**
     * An empty key list means every registered code, copied so codes registered meanwhile do not
     * change this check.
     */
    fun checkUpdate(context: Context, keys: List<String>): Boolean =
        updateLogic.requestUpdateConfigs(context, if (keys.isEmpty()) configCodes.toList() else keys)

    fun refreshConfig(context: Context, configId: String, networkAvailable: Boolean) {
        // With no network, nothing is requested and the state stays as it is.
        if (networkAvailable) updateLogic.requestUpdateConfigs(context, listOf(configId))
    }

    /**
     * Runs when a download reaches the stored step. A null code is traced under the empty id, a
     * null version becomes 0, and a null type keeps the old type. UPDATED is set last, after path
     * and version.
     */
    override fun createRequest(configItem: ConfigItem): ConfigLogger =
        ConfigLogger(configItem) { item, path ->
            val state = trace(item.configCode ?: "")
            item.configType?.let { state.configType = it }
            state.configVersion = item.version ?: 0
            state.configPath = path
            state.setState(ConfigState.UPDATED)
        }

    override fun recordEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        cloudConfig.recordEvent(context, categoryId, eventId, map)
    }

    override fun logError(message: String, throwable: Throwable) {
        cloudConfig.logError(message, throwable)
    }

    companion object {
        /** Key the signatures of this product's config files are checked with (X.509, Base64). */
        private const val CONFIG_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiyioEMMy5vE2NfNTcSlDg/Id2kgaPe2GNVoFJss+M0Svm383bc8TpBMwYxA+A2csLVn5P1RjFT2qo61nuqv//5C/tPytQ9lCbNeBGBO5OJmV2kIsManvjIjJNxWaNg/gGaL3IfXGD4TR06uJtwChbHeD71f8vfX3kkjHiLQMIovzzXSwfMKE67chE7RbDg8Sg6Il9znhRfVTXhqdzvJyWPz1BB7Kp8tL/yHOSt8SrrFOvpuZHMYHIBhXFCrSBGQ999aF8dI2kZHI4SjN4Jtqw/2MYiQWZ12tmc1Ph0KC7VB/VjXeKB2nBJQ/3FgYBSPqFHoCz9yUS5xs1hMDacIiSQIDAQAB"

        fun create(
            cloudConfig: CloudConfig,
            productId: String,
            cacheSize: Int,
            dataStore: DataSourceManager,
            params: ConfigParams
        ): ConfigSyncManager = ConfigSyncManager(cloudConfig, productId, dataStore, params)
    }
}
