package talnolor

/**
 * A named map of stored string values, as [PreferencesStorage.getMap] opens it.
 */
typealias PreferenceMap = KeyValueStore
