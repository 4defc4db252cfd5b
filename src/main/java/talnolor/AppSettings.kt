package talnolor

import de.talnolor.app.MainConfig

/**
 * Typed access to the app's configuration store; [MainConfig] adds the accessors of the single
 * settings. The store is reachable under the names the callers use (settings, preferences, ...).
 */
open class AppSettings(store: PreferenceStore) {

    @JvmField
    val settings: PreferenceStore = store

    @JvmField
    val preferences: PreferenceStore = store

    @JvmField
    val properties: PreferenceStore = store

    @JvmField
    val config: PreferenceStore = store

    @JvmField
    val defaults: PreferenceStore = store

    open fun getBoolean(key: String, defaultValue: Boolean): Boolean = settings.getBoolean(key, defaultValue)

    open fun getInt(key: String, defaultValue: Int): Int = settings.getInt(key, defaultValue)

    open fun getString(key: String, defaultValue: String?) = settings.getString(key, defaultValue)

    open fun getString(key: String) = settings.getString(key, null)

    open fun getStringArray(key: String, defaultValue: String) = settings.getStringArray(key, defaultValue)

    /**
     * The maximum number of vias the user can enter.
     */
    open fun getMaxVias(): Int = 2

    /**
     * The maximum number of anti-vias the user can enter.
     */
    open fun getMaxAntiVias(): Int = 0

    /**
     * The value (or the default) as a comma separated list, e.g. LANGS "de,en"; an empty value
     * gives an empty array.
     */
    open fun getStringList(key: String, defaultValue: String): Array<String> {
        val value = getString(key, defaultValue) ?: ""
        return if (value.isEmpty()) emptyArray() else value.split(',').map { it.trim() }.toTypedArray()
    }

    /**
     * Whether times are shown in 24 hour format; 12_HOURS_TIME switches to 12 hours.
     */
    open fun is24HourFormat(): Boolean = !getBoolean("12_HOURS_TIME", false)

    /**
     * The options of the connection request; none unless a subclass loads them.
     */
    open fun getConnectionRequestOptions(): Any? = null

    companion object {
        /**
         * The configuration of the app, once it is created.
         */
        val instance: MainConfig
            get() = MainConfig.instance

        @JvmName("requireInstance")
        fun getInstance(): MainConfig = MainConfig.instance

        val settings: MainConfig
            get() = MainConfig.instance
    }
}
