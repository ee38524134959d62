/*
 * Maps a CloudEntity's string columns data1 to data20 onto a result type, and rewrites query maps
 * to use the same column names. For a few basic types, convert parses data1 alone. For any other
 * class, convertEntity builds an instance by reflection and fills each field that carries
 * FieldOrder from the column with that order, through parseValue. convertQuery, reached through
 * transform, does the reverse for query keys. The companion factory hands out this converter only
 * when the input type is CloudEntity.
 */
package com.oplus.cloudconfig.entity

import com.oplus.cloudconfig.CloudConfig
import com.oplus.c.a.annotation.FieldOrder
import com.oplus.c.a.client.Converter
import com.oplus.c.a.client.Transformer
import com.oplus.c.a.config.CloudEntity
import com.oplus.process.CloudLog
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * A [Converter] to convert [CloudEntity] to specific entity.
 */
internal class EntityConverter<T>(
    private val type: Type,
    private val annotations: Array<Annotation>,
    private val retrofit: CloudConfig
) : Converter<CloudEntity, T>, Transformer<Any?, Any?> {

    /**
     * Basic types read only data1: an Int target turns "42" into 42 and "4x" into null rather than
     * throwing. Every other type goes through reflection.
     */
    override fun convert(value: CloudEntity): T? {
        return when (type) {
            String::class.java -> value.data1 as T
            Short::class.java -> value.data1.toShortOrNull() as T?
            Int::class.java -> value.data1.toIntOrNull() as T?
            Long::class.java -> value.data1.toLongOrNull() as T?
            Float::class.java -> value.data1.toFloatOrNull() as T?
            Double::class.java -> value.data1.toDoubleOrNull() as T?
            Boolean::class.java -> value.data1.toBoolean() as T?
            else -> convertEntity(value)
        }
    }

    private fun convertEntity(entity: CloudEntity): T? {
        // newInstance needs an accessible no-argument constructor. If that fails, the error lands
        // in the catch below, like any other reflection error here.
        try {
            // Get object from field1 to field20.
            val any = (type as Class<T>).newInstance()
            return any?.also {
                (type as Class<T>).declaredFields.forEach { field ->
                    val fieldOrder = field.getAnnotation(FieldOrder::class.java)
                    // Fields without FieldOrder are skipped and keep whatever value the
                    // constructor gave them.
                    fieldOrder?.also {
                        // Orders outside 1..20 give null, so that field is left unset.
                        val value = when (it.order) {
                            // A field with order 3 and type Int reads data3, so data3 "7" sets it
                            // to 7.
                            1 -> parseValue(entity.data1, field.type)
                            2 -> parseValue(entity.data2, field.type)
                            3 -> parseValue(entity.data3, field.type)
                            4 -> parseValue(entity.data4, field.type)
                            5 -> parseValue(entity.data5, field.type)
                            6 -> parseValue(entity.data6, field.type)
                            7 -> parseValue(entity.data7, field.type)
                            8 -> parseValue(entity.data8, field.type)
                            9 -> parseValue(entity.data9, field.type)
                            10 -> parseValue(entity.data10, field.type)
                            11 -> parseValue(entity.data11, field.type)
                            12 -> parseValue(entity.data12, field.type)
                            13 -> parseValue(entity.data13, field.type)
                            14 -> parseValue(entity.data14, field.type)
                            15 -> parseValue(entity.data15, field.type)
                            16 -> parseValue(entity.data16, field.type)
                            17 -> parseValue(entity.data17, field.type)
                            18 -> parseValue(entity.data18, field.type)
                            19 -> parseValue(entity.data19, field.type)
                            20 -> parseValue(entity.data20, field.type)
                            else -> null
                        }
                        // A null from parseValue, from unparsable text or an unhandled field type,
                        // leaves the field at its constructed value. isAccessible lets private
                        // fields be written.
                        value?.also {
                            field.isAccessible = true
                            field.set(any, it)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are logged, then rethrown wrapped in IllegalArgumentException, so callers see
            // one exception type.
            CloudLog.instance.logError("EntityConverterImpl", e.message ?: "convertToObjError", e)
            throw IllegalArgumentException(e)
        }
    }

    /**
     * The input must be a Map<String, String>. The cast sits outside convertQuery's try, so a
     * wrong input type fails here without the error log.
     */
    override fun transform(value: Any?): Any? = convertQuery(value as Map<String, String>)

    /**
     * Convert a query keyed by entity field names into one keyed by
     * "data" plus the field's [FieldOrder].
     */
    fun convertQuery(value: Map<String, String>): Map<String, String> {
        try {
            // Excluding String lets a String target pass the query through unchanged, the same as
            // the else branch.
            return if (Object::class.java.isAssignableFrom(type as Class<T>) && type != String::class.java) {
                val params = ConcurrentHashMap<String, String>()
                // Key of data: "data1" ... "data19"
                (type as Class<T>).declaredFields.filter { value.containsKey(it.name) }.forEach { field ->
                    val fieldOrder = field.getAnnotation(FieldOrder::class.java)
                    // Keys that name no declared field, or name a field without FieldOrder, are
                    // dropped. For example, {"name": "a"} with name at order 2 becomes {"data2":
                    // "a"}.
                    fieldOrder?.also {
                        params["data${fieldOrder.order}"] = "${value[field.name]}"
                    }
                }
                params
            } else {
                value
            }
        } catch (e: Exception) {
            CloudLog.instance.logError("EntityConverterImpl", e.message ?: "convertQueryError", e)
            throw IllegalArgumentException(e)
        }
    }

    /**
     * Uses the same type table as convert, but matches the field's declared type. These are
     * Kotlin's primitive classes, so a boxed field such as Int? matches no branch and yields null.
     */
    private fun parseValue(value: String, type: Type): Any? {
        return when (type) {
            String::class.java -> value
            Short::class.java -> value.toShortOrNull()
            Int::class.java -> value.toIntOrNull()
            Long::class.java -> value.toLongOrNull()
            Float::class.java -> value.toFloatOrNull()
            Double::class.java -> value.toDoubleOrNull()
            // toBoolean gives true only for "true", ignoring case. Any other text gives false,
            // never null.
            Boolean::class.java -> value.toBoolean()
            else -> null
        }
    }

    companion object {
        private val DEFAULT_FACTORY: Converter.Marker = object : Converter.Marker() {}

        /**
         * Only a CloudEntity input gets an EntityConverter for the requested output type. Other
         * type pairs fall back to the base factory's answer.
         */
        private val CONVERTER_FACTORY: Converter.Factory = object : Converter.Factory() {
            override fun <In, Out> createConverter(
                retrofit: CloudConfig, inType: Type, outType: Type
            ): Converter<In, Out>? {
                if (inType == CloudEntity::class.java) {
                    return EntityConverter<Out>(outType, emptyArray(), retrofit) as Converter<In, Out>
                }
                return super.createConverter(retrofit, inType, outType)
            }
        }

        /**
         * Both getters return the single shared instance built once in the companion.
         */
        val defaultFactory: Converter.Marker
            get() = DEFAULT_FACTORY

        val converterFactory: Converter.Factory
            get() = CONVERTER_FACTORY
    }
}
