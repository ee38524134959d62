package com.coloros.basic.utils

/**
 * RelaxLogger under the short name some screens use.
 */
object LogUtils {
    fun e(tag: String, msg: String, throwable: Throwable? = null) = RelaxLogger.instance.error(tag, msg, throwable)
}
