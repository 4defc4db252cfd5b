package de.talnolor.utils.flow

import android.content.SharedPreferences
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Returns a flow emitting values from a [SharedPreferences] element.
 * The first value is always emitted, even if no preference for the given [preferenceKey] is set.
 *
 * @param preferenceKey the preference to generate the [Flow] for
 * @param readPreference the function to read the preference to obtain the value to emit from
 */
inline fun <T> SharedPreferences.sharedPreferencesFlow(
    preferenceKey: String,
    crossinline readPreference: SharedPreferences.() -> T,
): Flow<T> = flow {
    // Continuation of the collector waiting for the next change of the preference
    var continuation: CancellableContinuation<SharedPreferences>? = null
    val listener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, changedKey ->
            if (changedKey == preferenceKey) {
                // The continuation stays stored after it is resumed. Without this check, a second
                // change before the collector suspends again would resume it twice, which throws.
                continuation?.takeIf { it.isActive }?.resume(sharedPreferences)
            }
        }

    try {
        // Registered before the first read. The listener is removed only in the finally block.
        registerOnSharedPreferenceChangeListener(listener)
        // emit first value to ensure we always have a value
        emit(readPreference())
        // This loop ends only through cancellation or a failing emit.
        do {
            val updatedSharedPreferences = suspendCancellableCoroutine<SharedPreferences> { continuation = it }
            // Preference reads can block until the file is loaded, so later reads run on the IO
            // dispatcher.
            emit(withContext(Dispatchers.IO) { updatedSharedPreferences.readPreference() })
        } while (true)
    } finally {
        // Runs when the collector is cancelled, so the listener never outlives the flow.
        unregisterOnSharedPreferenceChangeListener(listener)
    }
}
