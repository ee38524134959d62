/*
 * Runs queries for one config code against the provider that CloudConfig supplies for it. It
 * converts entity rows where a converter exists and passes the resulting list to a ResultAdapter.
 * The provider is looked up once at construction. Before a query runs, the equal and like
 * parameter maps may be rewritten in place by a Transformer, at most once per QueryParams instance
 * in a row. Any failure is turned into the adapter's result for an empty list. create chooses
 * between ConfigObservable and this base class.
 */
package com.oplus.cloudconfig.entity

import com.oplus.cloudconfig.CloudConfig
import com.oplus.c.a.client.Converter
import com.oplus.c.a.client.ErrorReporter
import com.oplus.c.a.client.Transformer
import com.oplus.c.a.config.CloudEntity
import com.oplus.c.a.config.QueryParams
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Casts below rely on getDataProvider returning an ErrorReporter and on create's result matching T.
 */
@Suppress("UNCHECKED_CAST")
open class ObservableQuery<T> protected constructor(private val cloudConfig: CloudConfig, val configCode: String) {

    protected val observableName = "Observable[$configCode]"

    private val initialized = AtomicBoolean(false)

    /**
     * Holds the QueryParams most recently transformed, compared by identity.
     */
    private val transformedParams = AtomicReference<QueryParams?>(null)

    /**
     * Looked up once with configCode and 0, then cast without a check.
     */
    private val provider: ErrorReporter<Any> = cloudConfig.getDataProvider(configCode, 0) as ErrorReporter<Any>

    private fun <E : Any> prepareEntityConverter(queryParams: QueryParams, entityClass: Class<E>): Converter<E, Any>? {
        // The converter may be null, in which case rows are returned unconverted.
        val converter: Converter<E, Any>? = cloudConfig.getConverterFor(entityClass, queryParams.getResultType())
        if (queryParams.getEqualParams().isNullOrEmpty() && queryParams.getLikeParams().isNullOrEmpty()) {
            return converter
        }
        // Each query parameter object is transformed only once
        if (transformedParams.getAndSet(queryParams) !== queryParams) {
            transformParams(converter, queryParams.getEqualParams())
            transformParams(converter, queryParams.getLikeParams())
            initialized.set(true)
        }
        return converter
    }

    /**
     * The map is cleared and refilled, so the caller's QueryParams holds the transformed entries
     * afterwards.
     */
    private fun transformParams(converter: Any?, map: MutableMap<String, String>?) {
        if (!map.isNullOrEmpty() && converter is Transformer<*, *>) {
            val params = (converter as Transformer<Any, MutableMap<String, String>>).transform(map)
            map.clear()
            map.putAll(params)
        }
    }

    open fun <R> query(queryParams: QueryParams, adapter: ResultAdapter): R {
        return executeQuery(queryParams, adapter)
    }

    protected fun <R> executeQuery(queryParams: QueryParams, adapter: ResultAdapter): R {
        try {
            val list: List<Any> = when (val p = provider) {
                is EntityDbProvider -> {
                    val converter = prepareEntityConverter(queryParams, CloudEntity::class.java)
                    // A null converter or a null conversion keeps the original CloudEntity.
                    p.queryEntities(queryParams).toList().map {
                        converter?.convert(it) ?: it
                    }
                }
                is FallbackStrategy -> p.queryEntities(queryParams)
                is CacheFileProvider -> p.queryEntities(queryParams)
                else -> emptyList()
            }
            cloudConfig.getLogger().debug(
                "Query[$configCode]",
                "\n$queryParams, \nEntityProvider：${provider.javaClass.simpleName}, \nQueryResult：$list"
            )
            return adapter.adapt<Any, R>(queryParams, list)
        } catch (e: Exception) {
            cloudConfig.getLogger().error(
                "Query[$configCode]",
                "query entities failed , reason is $e"
            )
            // Callers get the adapter's empty result instead of the exception.
            return adapter.adapt<Any, R>(queryParams, emptyList())
        }
    }

    companion object {
        fun <T> create(
            cloudConfig: CloudConfig,
            configCode: String,
            useConfigObservable: Boolean
        ): ObservableQuery<T> {
            val observableQuery =
                if (useConfigObservable) ConfigObservable<T>(cloudConfig, configCode) else ObservableQuery<T>(cloudConfig, configCode)
            return observableQuery as ObservableQuery<T>
        }
    }
}
