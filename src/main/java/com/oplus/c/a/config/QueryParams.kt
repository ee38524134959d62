package com.oplus.c.a.config

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * One query of a config service method: the config code, the method's return, entity and result
 * types, the equality and LIKE conditions and the default value its parameters gave.
 */
class QueryParams(val key: String, private val types: List<Type>) {
    val code: String
        get() = key

    private val equalParams = ConcurrentHashMap<String, String>()
    private val likeParams = ConcurrentHashMap<String, String>()
    private val extras = ConcurrentHashMap<String, String>()
    private var defaultValue: Any? = null

    fun getEqualParams(): MutableMap<String, String>? = equalParams

    fun getLikeParams(): MutableMap<String, String>? = likeParams

    fun getDefaultValue(): Any? = defaultValue

    fun setDefaultValue(value: Any?) {
        defaultValue = value
    }

    /** The type the method hands back inside its Observable, e.g. List or the entity class. */
    fun getReturnType(): Type = types[1]

    /** The entity class each row is converted to. */
    fun getResultType(): Type = types[2]

    operator fun set(name: String, value: String) {
        extras[name] = value
    }

    operator fun get(name: String): String? = extras[name]

    override fun toString(): String =
        "QueryParams(code=$key, equal=$equalParams, like=$likeParams, default=$defaultValue, extras=$extras)"
}
