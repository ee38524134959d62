/*
 * Creates, caches and runs per-product cloud configuration instances. These load bundled asset
 * configs, track per-module config state and check a server for updates. Builder.build validates
 * the product id and sets up the logger and URL provider. It then either reuses a live instance
 * from the weakly held instances map or constructs a new one, registers its components and calls
 * startUpdate. startUpdate runs on an IO executor: it commits local data sources and service names
 * to ConfigSyncManager, flips the shared initialized flag and tries a network update. Callers
 * reach services through ServiceProxyFactory, per-module data providers through getDataProvider,
 * and adapters or converters by scanning ordered factory lists.
 */
package com.oplus.cloudconfig

import android.content.Context
import com.oplus.log.Logger
import com.oplus.log.LogLevel
import com.oplus.c.a.client.AnalyticsLogger
import com.oplus.c.a.client.AreaCode
import com.oplus.c.a.client.BytesSource
import com.oplus.c.a.client.CallAdapter
import com.oplus.c.a.client.CompositeLogger
import com.oplus.c.a.client.ConfigParser
import com.oplus.c.a.client.Converter
import com.oplus.c.a.client.ErrorLogger
import com.oplus.c.a.client.ErrorReporter
import com.oplus.c.a.client.EventLogger
import com.oplus.c.a.client.UrlProvider
import com.oplus.c.a.config.ConfigState
import com.oplus.c.a.config.ConfigStateUtil
import com.oplus.cloudconfig.datasource.ConfigSyncManager
import com.oplus.cloudconfig.datasource.DataSourceManager
import com.oplus.cloud.config.params.CacheKey
import com.oplus.cloud.config.params.ConfigParams
import com.oplus.cloud.config.params.DefaultParams
import com.oplus.cloud.config.params.ParamsFactory
import com.oplus.cloudconfig.entity.EntityConverter
import com.oplus.cloudconfig.entity.ObservableCallAdapter
import com.oplus.cloudconfig.entity.UrlConfigSource
import com.oplus.cloudconfig.service.CallAdapter as ParameterHandler
import com.oplus.cloudconfig.service.ServiceProxyFactory
import com.oplus.cloudconfig.retry.DefaultRetryPolicy
import com.oplus.cloudconfig.retry.RetryPolicy
import com.oplus.cloudconfig.observable.Dispatcher
import com.oplus.cloud.config.update.UpdateScheduler
import com.oplus.process.CloudLog
import com.oplus.cloudconfig.http.HttpClient
import com.oplus.cloud.net.NetworkCallback
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Cloud configuration instance: holds the services, data providers and update logic of one product.
 * @see CompositeLogger
 */
class CloudConfig private constructor(
    contextVal: Context,
    private val environment: Environment,
    private val logger: Logger,
    cacheSize: Int,
    dataProviderFactoryVal: ErrorReporter.Creator<*>,
    entityConverterFactoryVal: Converter.Marker,
    entityAdaptFactoriesVal: CopyOnWriteArrayList<CallAdapter.Factory>,
    assetConfigsVal: List<BytesSource>,
    private val services: List<Class<*>>,
    productIdVal: String,
    productTypeVal: String,
    private val params: ConfigParams,
    private val fireUntilFetched: Boolean,
    private val enabled: Boolean
) : CompositeLogger {
    /**
     * Only Builder.build calls the private constructor, and it passes context.applicationContext,
     * so this never holds an Activity.
     */
    val context = contextVal
    private val dataProviderFactory: ErrorReporter.Creator<*>
    private val dataSources: List<BytesSource>
    private val entityConverterFactory: Converter.Marker
    private val productId: String
    private val converterFactories: List<Converter.Factory>
    private val adapterFactories: CopyOnWriteArrayList<CallAdapter.Factory>
    private val serviceProxyFactory: ServiceProxyFactory
    private val serviceRegistry: ServiceRegistry
    /**
     * Maps a module id to the data provider built for it, so repeated getDataProvider calls share
     * one provider unless reset is requested.
     */
    private val moduleCache = ConcurrentHashMap<String, ErrorReporter<*>>()
    private val dataStore: DataSourceManager
    private val stateManager: ConfigSyncManager
    /**
     * Stays false until the commit callback in startUpdate sets it. refreshConfig and the refresh
     * step in getDataProvider do nothing while it is false.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Epoch millis of the last successful requestUpdate. The initial 0 makes the first
     * canCheckUpdate pass the 120-second window.
     */
    private var lastUpdateCheckTime: Long = 0

    companion object {
        /**
         * Values are weak references, so an instance nobody else holds can be collected. build
         * treats a cleared reference as absent and makes a new instance under the same key.
         */
        val instances: ConcurrentHashMap<CacheKey, WeakReference<CloudConfig>> by lazy {
            ConcurrentHashMap<CacheKey, WeakReference<CloudConfig>>()
        }
    }

    init {
        this.dataProviderFactory = dataProviderFactoryVal
        this.entityConverterFactory = entityConverterFactoryVal
        this.adapterFactories = entityAdaptFactoriesVal
        this.dataSources = assetConfigsVal
        this.productId = productIdVal
        // Holds exactly one factory, so findConverter consults only
        // EntityConverter.converterFactory.
        this.converterFactories = listOf(EntityConverter.converterFactory)
        this.serviceProxyFactory = ServiceProxyFactory(this)
        this.serviceRegistry = ServiceRegistry()
        // dataStore must exist before the next line, because ConfigSyncManager.create receives it.
        this.dataStore = DataSourceManager(context, environment, productId, productTypeVal, params.toString(), logger, enabled)
        this.stateManager = ConfigSyncManager.create(this, productId, cacheSize, dataStore, params)
    }

    override fun getKey(): Pair<String, Int> {
        // The key pairs the product id with the product version currently stored by the data
        // store, so it changes once a newer version is stored.
        return Pair(productId, dataStore.getStoredProductVersion())
    }

    /**
     * On a cache miss, or when reset is true, gets the module's ConfigState, creates a provider
     * from it, attaches a report listener and registers the provider with the proxy helper. It
     * then caches the provider, replacing any earlier one for that id.
     */
    fun getDataProvider(moduleId: String, version: Int, reset: Boolean = false): ErrorReporter<*>? {
        val dataProvider: ErrorReporter<*>?
        if (!reset && moduleCache.containsKey(moduleId)) {
            dataProvider = moduleCache[moduleId]
        } else {
            val configState = getConfig(moduleId)
            // A state with no version yet takes the caller's value; for example version 3 with
            // configVersion 0 becomes 3. A nonzero stored version is kept.
            if (configState.configVersion == 0) configState.configVersion = version
            // Before startUpdate finishes, no refresh is triggered here; the provider is still
            // created and cached.
            if (initialized.get() && configState.isEnabled) {
                refreshConfig(moduleId)
            }
            dataProvider = dataProviderFactory.create(context, configState)
            configState.addListener {
                // Only loaded or updated states are reported; any other state change is ignored by
                // this listener.
                if (ConfigStateUtil.isLoaded(configState.state) || ConfigStateUtil.isUpdated(configState.state)) {
                    dataProvider.report(
                        configState.configId,
                        configState.state,
                        configState.configPath
                    )
                }
            }
            serviceProxyFactory.helper.observeProvider(dataProvider)
            moduleCache[moduleId] = dataProvider
        }
        return dataProvider
    }

    fun getCallAdapterFor(returnType: Type, annotations: Array<Annotation>): CallAdapter<*, *> {
        return findCallAdapter(null, returnType, annotations)
    }

    fun <In, Out> getConverterFor(inType: Type, outType: Type): Converter<In, Out> {
        return findConverter(null, inType, outType)
    }

    fun <H> getServiceMethod(
        method: Method,
        configVersion: Int,
        type: Type,
        annotations: Array<Annotation>,
        annotation: Annotation
    ): ParameterHandler<H>? {
        return serviceProxyFactory.findCallAdapter(method, configVersion, type, annotations, annotation)
    }

    fun isNetworkAvailable(): Boolean {
        val netCallBack = getComponent(NetworkCallback::class.java)
        // With no NetworkCallback registered this yields false, which makes checkUpdate fail and
        // refreshConfig pass "offline" to the sync manager.
        return netCallBack?.run { isAvailable() } ?: false
    }

    fun getConfig(configId: String): ConfigState {
        return stateManager.stateListener.trace(configId)
    }

    fun refreshConfig(configId: String) {
        // Refresh requests made before initialization are dropped, not queued.
        if (!initialized.get()) return
        // The current network availability is passed along, so the sync manager decides between a
        // network refresh and local handling.
        stateManager.refreshConfig(context, configId, isNetworkAvailable())
    }

    fun isInitialized(): Boolean {
        return initialized.get()
    }

    fun getLogger(): Logger {
        return logger
    }

    fun isFireUntilFetched(): Boolean {
        return fireUntilFetched
    }

    override fun <T> getService(service: Class<T>): T {
        return serviceProxyFactory.createService(service)
    }

    fun getServiceKey(service: Class<*>): Pair<String, Int> {
        return serviceProxyFactory.getServiceKey(service)
    }

    override fun recordEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>) {
        val analyticsLogger = getComponent(EventLogger::class.java)
        // If no EventLogger component is registered, the event is silently dropped.
        analyticsLogger?.logEvent(context, 20246, categoryId, eventId, map)
    }

    override fun isEnabled(): Boolean {
        // Returns the environment's debug flag. The separate enabled constructor flag only reaches
        // DataSourceManager and the UpdateScheduler check.
        return environment.isDebug
    }

    override fun logError(msg: String, throwable: Throwable) {
        val exceptionHandler = getComponent(ErrorLogger::class.java)
        exceptionHandler?.logError(msg, throwable)
    }

    /**
     * Goes through the 120-second throttle because forceSync is false.
     */
    override fun sync(): Boolean {
        return checkUpdate(false)
    }

    fun checkUpdate(forceSync: Boolean): Boolean {
        // The checks short-circuit in order: offline or throttled calls never reach the sync
        // manager and leave lastUpdateCheckTime unchanged.
        return isNetworkAvailable() && canCheckUpdate(forceSync) && requestUpdate()
    }

    override fun <T> getComponent(clazz: Class<T>): T? {
        // Components are kept in ServiceRegistry keyed by class; an unregistered class yields
        // null.
        return serviceRegistry.getService(clazz)
    }

    override fun <T> putComponent(clazz: Class<T>, instance: T) {
        serviceRegistry.putService(clazz, instance)
    }

    fun registerServices(configInterceptor: ConfigParser?, vararg clazz: Class<*>) {
        // A null or DEFAULT parser registers nothing, so the default parsing path is left in
        // place.
        if (configInterceptor != null && configInterceptor != ConfigParser.DEFAULT) {
            serviceProxyFactory.registerConfigParser(configInterceptor, environment, logger, *clazz)
        }
    }

    private fun logDebug(logText: Any, tag: String = "CloudConfig") {
        logger.d(tag, logText.toString())
    }

    private fun logWarn(logText: Any, tag: String) {
        logger.w(tag, logText.toString())
    }

    private fun logCloudConfig(message: String) {
        logger.w("CloudConfig", message)
    }

    /**
     * Turns service classes into config ids (the first element of each service key), hands the
     * list to the sync manager, then calls sync, which may be refused by the throttle.
     */
    private fun registerServicesInternal(services: Array<out Class<*>>?) {
        if (services.isNullOrEmpty()) return
        val newServices = ArrayList<String>(services.size)
        for (sc in services) newServices.add(getServiceKey(sc).first)
        stateManager.updateConfigList(newServices)
        sync()
    }

    /**
     * Only a successful check stamps the time. After a failed check the next call is not throttled
     * and can retry at once.
     */
    private fun requestUpdate(keys: List<String> = CopyOnWriteArrayList()): Boolean {
        val result = stateManager.checkUpdate(context, keys)
        if (result) {
            lastUpdateCheckTime = System.currentTimeMillis()
        }
        return result
    }

    private fun canCheckUpdate(forceSync: Boolean): Boolean {
        val curTime = System.currentTimeMillis()
        // Example: last success at 1,000,000 ms and now 1,100,000 gives 100,000, not over 120,000,
        // so false unless forced; at 1,130,000 the gap is 130,000 and the check proceeds.
        if (curTime - lastUpdateCheckTime > 120000 || forceSync) {
            return true
        }
        logWarn(
            "you has already requested in last 120 seconds [Gateway version checker] from CheckUpdate",
            "Update($productId)"
        )
        return false
    }

    private fun startUpdate() {
        val dataUrl = getComponent(UrlProvider::class.java)
        // The URL provider receives this instance synchronously, before the background work that
        // uses it starts.
        dataUrl?.setRetrofit(this)
        Dispatcher.getIoExecutor().execute {
            if (enabled) {
                // Periodic update scheduling happens only when the enabled flag (the Builder's
                // debugEnabled) is set.
                UpdateScheduler.schedule(context, this, dataStore)
            }
            val retryPolicy: RetryPolicy? = getComponent(RetryPolicy::class.java)
            // The retry policy is initialised with the params' extras before the first update
            // request can run.
            retryPolicy?.init(this, context, params.extras)
            val names = services.map { getServiceKey(it).first }
            // The callback decides when initialized flips. Without fireUntilFetched it flips
            // before stateListener runs. With it, the flag stays false until the network attempt
            // finishes, or is set at once when offline.
            stateManager.commit(context, dataSources, names) { _, stateListener: () -> Unit ->
                if (!isFireUntilFetched()) {
                    initialized.set(true)
                }
                stateListener()
                //第一次打开冷启动，强制刷一次
                if (isNetworkAvailable()) {
                    val fetchSuccess = requestUpdate()
                    // compareAndSet leaves an already-true flag alone and sets it if
                    // fireUntilFetched kept it false until now.
                    initialized.compareAndSet(false, true)
                    logDebug(
                        "on ConfigInstance initialized , net checkUpdating ${if (fetchSuccess) "success"
                        else "failed"}, and fireUntilFetched[${this.isFireUntilFetched()}]\n")
                    // A successful fetch skips notifyLocalConfigs below; only a failed fetch or no
                    // network falls through to announce the local configs.
                    if (fetchSuccess) return@commit
                } else {
                    initialized.compareAndSet(false, true)
                }
                stateManager.notifyLocalConfigs()
            }
        }
    }

    /**
     * Scans adapterFactories starting after skipPast and returns the first non-null adapter, so
     * list order is priority. indexOf gives -1 for null or an unknown factory, so the scan starts
     * at 0. Example: skipPast at index 1 starts at index 2. If no factory matches, it throws
     * IllegalArgumentException listing the skipped and tried factory classes.
     */
    private fun findCallAdapter(
        skipPast: CallAdapter.Factory?,
        returnType: Type?,
        annotations: Array<out Annotation>?
    ): CallAdapter<*, *> {
        require(returnType != null) { "returnType == null" }
        require(annotations != null) { "annotations == null" }
        var start = adapterFactories.indexOf(skipPast) + 1
        for (i in start until adapterFactories.size) {
            val adapter = adapterFactories[i].get(returnType, annotations, this)
            if (null != adapter) return adapter
        }
        val builder = StringBuilder("Could not locate call adapter for ").append(returnType).append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until adapterFactories.size) {
            builder.append("\n   * ").append(adapterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    /**
     * Uses the same skip-and-scan order as findCallAdapter over converterFactories, casting the
     * first non-null result to the requested types, and throws IllegalArgumentException with the
     * skipped and tried lists if none matches.
     */
    private fun <In, Out> findConverter(
        skipPast: Converter.Factory?,
        type: Type,
        outType: Type
    ): Converter<In, Out> {
        var start = converterFactories.indexOf(skipPast) + 1
        for (i in start until converterFactories.size) {
            val adapter = converterFactories[i].createConverter<In, Out>(this, type, outType)
            if (null != adapter) return adapter as Converter<In, Out>
        }
        val builder = StringBuilder("Could not locate converter from ").append(type).append(" to ").append(outType).append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(converterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until converterFactories.size) {
            builder.append("\n   * ").append(converterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    /**
     * Collects settings for one product instance. build either returns a cached instance for the
     * same params cache key or constructs, wires and starts a new one.
     */
    class Builder {
        private var logSink: Logger.LogSink? = null
        private var urlProvider: UrlProvider? = null
        /**
         * In build, each id is treated as an asset file name and wrapped in an AssetBytesSource
         * added to dataSources.
         */
        private var productIds: Array<String>? = null
        private var serviceClasses: Array<out Class<*>>? = null
        private var exceptionHandler: ErrorLogger? = null
        private var statisticHandler: EventLogger? = null
        /**
         * With false, the instance counts as initialized before the first network fetch completes.
         */
        private var fireUntilFetched: Boolean = false
        private var retryPolicy: RetryPolicy? = null
        /**
         * Becomes the instance's enabled flag, which gates the data store setup and
         * UpdateScheduler.
         */
        private var debugEnabled: Boolean = false

        //构架参数
        private var environment: Environment = Environment.RELEASE
        private var logLevel: LogLevel = LogLevel.LEVEL_ERROR
        private var areaCode: AreaCode = AreaCode.CN
        private var productId: String = ""
        private var productType: String = ""
        private var dataSources: CopyOnWriteArrayList<BytesSource> = CopyOnWriteArrayList()
        /**
         * Passed unchanged to ConfigSyncManager.create.
         */
        private var cacheSize: Int = 100
        private var configInterceptor: ConfigParser = ConfigParser.DEFAULT
        private var dataProviderFactory: ErrorReporter.Creator<*> = ErrorReporter.DEFAULT.factory
        private var entityConverterFactory: Converter.Marker = EntityConverter.defaultFactory
        /**
         * The same list object is handed to the instance, and checkSameConfig compares it with the
         * cached instance's list by equality.
         */
        private var entityAdaptFactories: CopyOnWriteArrayList<CallAdapter.Factory> = CopyOnWriteArrayList<CallAdapter.Factory>()
        private var params: DefaultParams = DefaultParams()
        private var httpClient: HttpClient = HttpClient.getInstance()
        private var networkCallback: NetworkCallback = NetworkCallback.getInstance()

        init {
            // Added at construction, so ObservableCallAdapter sits at index 0 and wins over any
            // factory added later in findCallAdapter.
            entityAdaptFactories.add(ObservableCallAdapter.factory)
        }

        fun setLogLevel(logLevel: LogLevel): Builder {
            this.logLevel = logLevel
            return this
        }

        fun setAreaCode(areaCode: AreaCode): Builder {
            this.areaCode = areaCode
            return this
        }

        fun setParams(params: DefaultParams): Builder {
            this.params = params
            return this
        }

        fun setProductId(productId: String): Builder {
            this.productId = productId
            return this
        }

        /**
         * 设置需要接管的服务
         * @param clazz 服务接口
         */
        fun setServiceClasses(vararg clazz: Class<*>): Builder {
            // Stores the vararg array as given; build uses it both for proxy registration and for
            // the service names committed in startUpdate.
            this.serviceClasses = clazz

            return this
        }

        fun build(context: Context): CloudConfig {
            // Blank covers empty and whitespace-only ids; both are rejected before anything is
            // created.
            if (productId.isBlank()) throw IllegalArgumentException("ensure you have set correct product id before use configs!")
            val logger = Logger(
                logLevel,
                "NearX.CloudConfig($productId).${if (environment.isDebug) "D" else "R"}"
            )
            logSink?.run { logger.addSink(this) }
            // Runs before the reuse check, so the newest build's logger becomes the global
            // CloudLog logger even when a cached instance is returned.
            CloudLog.instance.setLogger(logger)
            if (urlProvider == null) {
                // A debug environment reads configs from the environment's base URL; otherwise the
                // area code supplies the HTTP config.
                urlProvider = if (environment.isDebug) {
                    UrlConfigSource(environment.baseUrl)
                } else {
                    areaCode.createHttpConfig()
                }
            }
            if (productIds != null) {
                dataSources.addAll(
                    productIds?.map { AssetBytesSource(it, context) }?.toMutableList()
                        ?: CopyOnWriteArrayList<BytesSource>()
                )
            }
            // Instances are shared per cache key derived from the params and product id, not per
            // product id alone.
            val key = params.cacheKey(productId)
            val oldInstance = CloudConfig.instances[key]?.get()
            // A present but cleared weak reference falls through, and the new instance overwrites
            // the map entry.
            if (CloudConfig.instances[key] != null && oldInstance != null) {
                checkSameConfig(oldInstance)
                return oldInstance
            }

            // ParamsFactory.create turns the builder's DefaultParams into the ConfigParams the
            // instance keeps; the service list is empty when no classes were set.
            val cloudConfig = CloudConfig(context.applicationContext, environment, logger, cacheSize, dataProviderFactory, entityConverterFactory, entityAdaptFactories, dataSources, serviceClasses?.toList() ?: CopyOnWriteArrayList<Class<*>>(), productId, productType, ParamsFactory.create(params, context, logger), fireUntilFetched, debugEnabled)
            CloudConfig.instances[key] = WeakReference(cloudConfig)

            // Without a supplied statistic handler, a default AnalyticsLogger bound to the
            // application context is used.
            val analyticsLogger = statisticHandler ?: AnalyticsLogger(context.applicationContext, logger)
            cloudConfig.putComponent(EventLogger::class.java, analyticsLogger)
            exceptionHandler?.let { cloudConfig.putComponent(ErrorLogger::class.java, it) }
            cloudConfig.putComponent(HttpClient::class.java, httpClient)
            urlProvider?.let { cloudConfig.putComponent(UrlProvider::class.java, it) }
            // Without a supplied retry policy, DefaultRetryPolicy is registered, so startUpdate
            // always finds one.
            cloudConfig.putComponent(RetryPolicy::class.java, retryPolicy ?: DefaultRetryPolicy())
            cloudConfig.putComponent(NetworkCallback::class.java, networkCallback)

            // Parser registration happens before startUpdate, so the first commit already sees the
            // custom parser.
            if (!serviceClasses.isNullOrEmpty())
                cloudConfig.registerServices(configInterceptor, *(serviceClasses as Array<out Class<*>>))
            // startUpdate returns immediately; the caller gets the instance while initialization
            // still runs on the IO executor.
            cloudConfig.startUpdate()
            return cloudConfig
        }

        /**
         * Only logs mismatches between this builder and the cached instance; the cached settings
         * stay in force. It does add the log sink, register a custom parser and re-register the
         * service classes on the old instance.
         */
        private fun checkSameConfig(oldInstance: CloudConfig) {
            // Environments are compared by enum ordinal.
            if (environment.ordinal != oldInstance.environment.ordinal) {
                oldInstance.logCloudConfig("you have set different apiEnv with same cloudInstance[" + productId + "], current env is " + oldInstance.environment)
            }
            if (httpClient != oldInstance.getComponent(HttpClient::class.java)) {
                oldInstance.logCloudConfig("you have reset httpClient with cloudInstance[$productId]")
            }
            if (exceptionHandler != null && exceptionHandler != oldInstance.getComponent(ErrorLogger::class.java)) {
                oldInstance.logCloudConfig("you have reset ExceptionHandler with cloudInstance[$productId]")
            }
            if (statisticHandler != null && statisticHandler != oldInstance.getComponent(EventLogger::class.java)) {
                oldInstance.logCloudConfig("you have reset StatisticHandler with cloudInstance[$productId]")
            }
            if (retryPolicy != null && retryPolicy != oldInstance.getComponent(RetryPolicy::class.java)) {
                oldInstance.logCloudConfig("you have reset IRetryPolicy with cloudInstance[$productId]")
            }
            if (networkCallback != oldInstance.getComponent(NetworkCallback::class.java)) {
                oldInstance.logCloudConfig("you have reset INetworkCallback with cloudInstance[$productId]")
            }
            if (dataProviderFactory != oldInstance.dataProviderFactory) {
                oldInstance.logCloudConfig("you have set different dataProviderFactory with same cloudInstance[$productId]..")
            }
            if (entityConverterFactory != oldInstance.entityConverterFactory) {
                oldInstance.logCloudConfig("you have set different entityConverterFactory with same cloudInstance[$productId]..")
            }
            if (entityAdaptFactories != oldInstance.adapterFactories) {
                oldInstance.logCloudConfig("you have set different entityAdaptFactories with same cloudInstance[$productId]..")
            }
            logSink?.let { oldInstance.getLogger().addSink(it) }
            if (configInterceptor != ConfigParser.DEFAULT) {
                val classes = serviceClasses
                if (classes != null && classes.isNotEmpty()) {
                    oldInstance.registerServices(configInterceptor, *(serviceClasses as Array<out Class<*>>))
                }
            }
            // Returns early for null or empty classes; otherwise it updates the config list and
            // attempts a throttled sync.
            oldInstance.registerServicesInternal(serviceClasses)
            oldInstance.getLogger().i("CloudConfig", "use cached cloudConfig Instance...")
        }
    }

    /**
     * Reads a whole asset file into memory through the application context; a missing asset
     * surfaces as IOException from open.
     */
    internal class AssetBytesSource(private val resName: String, private val context: Context) : BytesSource {
        @Throws(IOException::class)
        override fun readBytes(): ByteArray {
            val appContext = context.applicationContext
            return appContext.assets.open(resName).let {
                val bytes = it.readBytes()
                it.close()
                bytes
            }
        }
    }
}
