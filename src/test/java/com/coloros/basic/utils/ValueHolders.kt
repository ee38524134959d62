package com.coloros.basic.utils

/** Empties the static ValueHolder fields named by [holders] (class to field name): their singletons outlive a test. */
fun clearValueHolders(vararg holders: Pair<Class<*>, String>) = holders.forEach { (owner, name) ->
    @Suppress("UNCHECKED_CAST")
    (owner.getDeclaredField(name).apply { isAccessible = true }.get(null) as ValueHolder<Any?>).value = null
}
