/*
 * Builds dynamic proxies for service interfaces and resolves per-method handlers for them, caching
 * whatever it resolves. createService validates the interface and returns the lazily built
 * FileService helper for any Marker subtype. For other interfaces it makes a proxy whose calls go
 * through loadServiceMethod, which builds each method's ServiceMethod once and keeps it in
 * methodCache. Service keys come from the parser registered for a class through
 * registerConfigParser, or from ConfigParser.DEFAULT, and the first key computed for a class is
 * kept.
 */
package com.oplus.cloudconfig.service

import com.oplus.cloudconfig.CloudConfig
import com.oplus.cloudconfig.Environment
import com.oplus.cloud.config.service.ServiceMethod
import com.oplus.c.a.annotation.ParameterHandlerFactory
import com.oplus.c.a.client.ConfigParser
import com.oplus.c.a.client.Marker
import com.oplus.cloudconfig.entity.FileService
import com.oplus.cloudconfig.process.throwCousException
import com.oplus.cloudconfig.process.validate
import com.oplus.log.Logger
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal class ServiceProxyFactory(private val cloudConfigCtrl: CloudConfig) : ConfigParser {

    private val methodCache = ConcurrentHashMap<Method, ServiceMethod<Any>>()
    private val callAdapterFactories = CopyOnWriteArrayList<ParameterHandlerFactory>()
    private val configParsers = ConcurrentHashMap<Class<*>, ConfigParser>()
    /**
     * Keys are stored on first lookup, so a parser registered for a class after that lookup no
     * longer changes its key.
     */
    private val serviceConfigCache = ConcurrentHashMap<Class<*>, Pair<String, Int>>()

    /**
     * The FileService is constructed only on first access to helper.
     */
    private val helperLazy = lazy { FileService(cloudConfigCtrl, cloudConfigCtrl.getLogger()) }

    @Suppress("UNCHECKED_CAST")
    override fun getServiceKey(service: Class<*>): Pair<String, Int> {
        // Two separate map steps: concurrent first lookups for the same class may each run the
        // parser, and the last write wins.
        return if (serviceConfigCache.containsKey(service)) {
            serviceConfigCache[service]
        } else {
            (configParsers[service] ?: ConfigParser.DEFAULT)
                .getServiceKey(service).also {
                    serviceConfigCache[service] = it
                }
        } as Pair<String, Int>
    }

    val helper by helperLazy

    fun <H> findCallAdapter(
        method: Method,
        index: Int,
        type: Type,
        annotations: Array<out Annotation>,
        annotation: Annotation
    ): CallAdapter<H>? {
        // Registration order decides which factory handles an annotation; with no match the result
        // is null.
        val factory = callAdapterFactories.firstOrNull { it.isHandled(annotation) }
        return factory?.createHandler(cloudConfigCtrl, method, index, type, annotations, annotation)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> createService(service: Class<T>, name: String? = null, version: Int = 1): T {
        service.validate()
        if (Marker::class.java.isAssignableFrom(service)) {
            // Marker subtypes get the shared helper object rather than a proxy, whatever name or
            // version was passed.
            return helper as T
        }
        return Proxy.newProxyInstance(
            service.classLoader,
            arrayOf<Class<*>>(service),
            object : InvocationHandler {
                private val emptyArgs = arrayOf<Any?>()

                @Throws(Throwable::class)
                override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
                    // Methods declared by Object are answered by the handler itself
                    if (method.declaringClass == Any::class.java) {
                        // equals, hashCode and toString therefore reflect the handler object
                        // rather than any service method.
                        return method.invoke(this, *(args ?: emptyArgs))
                    }
                    // The name given to createService goes with every call; a call without
                    // arguments passes an empty array.
                    return loadServiceMethod(method).invoke(name, args ?: emptyArgs)
                }
            }) as T
    }

    /**
     * Synchronized so that concurrent first calls of the same method build only one ServiceMethod.
     */
    @Synchronized
    private fun loadServiceMethod(method: Method): ServiceMethod<Any> {
        var result = methodCache[method]
        if (result == null) {
            result = ServiceMethod.Companion.create(cloudConfigCtrl, method)
            methodCache[method] = result
        }
        return result
    }

    fun registerConfigParser(
        configParser: ConfigParser?, apiEnv: Environment, logger: Logger, vararg clazz: Class<*>
    ) {
        configParser?.run {
            clazz.forEach { c ->
                getServiceKey(c).run {
                    // A custom parser must yield a non-empty first key element for every class it
                    // is registered for.
                    if (first.isNullOrEmpty()) throwCousException(
                        "custom configParser ${c.name} configCode must not be null or empty !!!",
                        apiEnv,
                        logger
                    )
                }
            }
        }
        // Classes that already have a parser keep it
        clazz.filter { !configParsers.containsKey(it) }.forEach {
            // A null parser registers ConfigParser.DEFAULT for the classes that do not yet have a
            // parser.
            configParsers[it] = configParser ?: ConfigParser.DEFAULT
        }
    }
}
