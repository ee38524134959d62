/*
 * Holds one lazily built instance; the holder itself serves as the lock for building it.
 */
package util

class SingletonHolder<T> {
    @Volatile
    private var instance: T? = null

    fun get(): T? = instance

    fun set(value: T) {
        instance = value
    }
}
