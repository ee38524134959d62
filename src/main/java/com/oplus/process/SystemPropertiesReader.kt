package com.oplus.process

import java.lang.reflect.Method

/**
 * Best-effort system property reader using hidden android.os.SystemProperties APIs via reflection.
 */
object SystemPropertiesReader {
    private const val TAG = "SysteProperty"

    private val systemPropertiesClass: Class<*>? = findClass("android.os.SystemProperties")

    private fun findClass(name: String): Class<*>? {
        return try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            CloudLog.instance.logDebug(TAG, e.message ?: "findClass", e)
            null
        }
    }

    fun getBoolean(key: String, defBoolean: Boolean): Boolean {
        // Without the class, the result is defBoolean.
        val clazz = systemPropertiesClass ?: return defBoolean
        return try {
            // The method is looked up again on every call.
            val m: Method = clazz.getMethod("getBoolean", *arrayOf(String::class.java, java.lang.Boolean.TYPE))
            m.invoke(null, key, defBoolean) as Boolean
        } catch (t: Throwable) {
            CloudLog.instance.logDebug(TAG, "SystemProperties_get", t)
            // Any reflection or invocation failure returns defBoolean.
            defBoolean
        }
    }
}
