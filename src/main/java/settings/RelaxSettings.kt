/*
 * Locale bookkeeping of the space scenes screen for the running process: the locale it last saw
 * ("default" before any) and whether a locale change is pending.
 */
package settings

object RelaxSettings {
    @Volatile
    private var localeChanged = false

    @Volatile
    private var locale = "default"

    fun isLocaleChanged(): Boolean = localeChanged

    fun setLocaleChanged(changed: Boolean) {
        localeChanged = changed
    }

    fun lastLocale(): String = locale

    fun setLocale(value: String) {
        locale = value
    }
}
