package talnolor

/**
 * The app's named stores; the same as [PreferencesStorage.openPlainStorage].
 */
object SettingsRegistry {
    @JvmStatic
    fun getMap(name: String): KeyValueStore = PreferencesStorage.openPlainStorage(name)
}
