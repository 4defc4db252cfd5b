package talnolor

/**
 * The stored settings of one map (e.g. "livemapsettings_<state>" or "mobilitymapsettings"): the
 * user's choices of layers, products and modes, kept as strings in [storage].
 */
class MapSettings(val storage: KeyValueStore) {
    /** The product bits the user chose for this map, null when none are stored. */
    val productMask: Int?
        get() = storage.getString("productmask", null)?.toIntOrNull()
}
