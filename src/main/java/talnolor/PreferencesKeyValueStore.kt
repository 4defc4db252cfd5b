package talnolor

/**
 * Other names of [UserSettings] used by the stores' callers.
 */
typealias PreferencesKeyValueStore = UserSettings

typealias SharedPreferencesStore = UserSettings
