package com.oplus.cloudconfig

import java.util.concurrent.ConcurrentHashMap

/** The components of one cloud config instance, one per type. */
class ServiceRegistry {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?

    fun <T> putService(clazz: Class<T>, instance: T) {
        if (instance != null) services[clazz] = instance
    }
}
