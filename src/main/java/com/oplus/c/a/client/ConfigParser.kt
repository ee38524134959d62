package com.oplus.c.a.client

import com.oplus.c.a.annotation.ServiceConfig

/** Gives the config code and type a service interface stands for. */
interface ConfigParser {
    fun getServiceKey(service: Class<*>): Pair<String, Int>

    companion object {
        /** Reads them from the interface's @ServiceConfig: its name and its priority as the type. */
        @JvmField
        val DEFAULT: ConfigParser = object : ConfigParser {
            override fun getServiceKey(service: Class<*>): Pair<String, Int> {
                val config = service.getAnnotation(ServiceConfig::class.java)
                return Pair(config?.name ?: "", config?.priority ?: 0)
            }
        }
    }
}
