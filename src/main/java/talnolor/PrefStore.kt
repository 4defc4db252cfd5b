package talnolor

/**
 * A plain key-value storage chosen by kind and opened on first use. Kind 3 is the ticketing
 * storage, shared by the web ticket shop (values the shop page stores) and the sales platform
 * service (its entitlement ETag).
 */
class PrefStore(private val kind: Int) {

    val store: KeyValueStore by lazy { PreferencesStorage.openPlainStorage(storageName(kind)) }

    /** Objects kept by this store for the app's lifetime, by key (e.g. the map's location providers). */
    @JvmField
    val entries: MutableMap<String, Any> = HashMap()

    fun getString(key: String): String? = store.getString(key)

    fun putString(key: String, value: String?) = store.putString(key, value)

    private fun storageName(kind: Int): String = when (kind) {
        3 -> "ticketing"
        else -> "prefstore_$kind"
    }

    companion object {
        /** The shared store, created on first use. */
        @JvmField
        var instance: PrefStore? = null
    }
}
