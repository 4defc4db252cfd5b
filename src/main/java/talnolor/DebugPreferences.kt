/*
 * Reads and writes string preferences in a plain storage named DEBUG, which is opened lazily on
 * first access.
 */
package talnolor

private val prefsHolder = lazy { PreferencesStorage.openPlainStorage("DEBUG") }

fun getPref(prefKey: String) = prefsHolder.value.get(prefKey)

/**
 * Only the exact stored value "1" counts as enabled.
 */
fun isPrefEnabled(prefKey: String) = getPref(prefKey) == "1"

fun setPref(prefKey: String, value: String) {
    prefsHolder.value.put(prefKey, value)
}
