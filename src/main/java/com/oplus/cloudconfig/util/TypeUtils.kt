package com.oplus.cloudconfig.util

import com.oplus.sdk.cloudconfig.util.ReflectUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** The upper bound of type argument [index] of [type], e.g. 0 of Observable<List<X>> is List<X>. */
fun getTypeArgument(index: Int, type: ParameterizedType): Type = ReflectUtils.getParameterUpperBound(index, type)

val Type.rawType: Class<*>
    get() = ReflectUtils.getRawType(this)
