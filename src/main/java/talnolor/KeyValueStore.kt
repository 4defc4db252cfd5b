package talnolor

/**
 * A named store of string values, e.g. one of [PreferencesStorage]; see [UserSettings].
 */
interface KeyValueStore {
    operator fun get(key: String): String?

    operator fun get(key: String, defaultValue: String?): String? = get(key) ?: defaultValue

    fun getString(key: String): String? = get(key)

    fun getString(key: String, defaultValue: String?): String? = get(key, defaultValue)

    /**
     * A null value removes the key.
     */
    fun put(key: String, value: String?)

    operator fun set(key: String, value: String?) = put(key, value)

    fun putString(key: String, value: String?) = put(key, value)

    fun setString(key: String, value: String?) = put(key, value)

    fun putInt(key: String, value: Int) = put(key, value.toString())

    fun contains(key: String): Boolean

    fun has(key: String): Boolean = contains(key)

    fun remove(key: String)

    fun keys(): Set<String>

    fun size(): Int = keys().size

    fun clear()
}
