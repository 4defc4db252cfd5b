package de.talnolor.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.time.Duration

/** True only for true; null counts as false. */
fun Boolean?.isItTrue(): Boolean = this == true

/** The value of [key] as Int, or null when it is missing or no number. */
fun JSONObject.getIntOrNull(key: String): Int? = if (has(key)) optString(key).toIntOrNull() ?: (opt(key) as? Number)?.toInt() else null

/** The value of [key] as Double, or null when it is missing or no number. */
fun JSONObject.getDoubleOrNull(key: String): Double? = if (has(key)) (opt(key) as? Number)?.toDouble() ?: optString(key).toDoubleOrNull() else null

/** The value of [key] as String, or null when it is missing or JSON null. */
fun JSONObject.getStringOrNull(key: String): String? = if (has(key) && !isNull(key)) optString(key) else null

/** The number with leading zeros to at least [digits] digits, e.g. 5 with 2 digits gives "05". */
fun Int.toStringWithLeadingZeros(digits: Int): String = toString().padStart(digits, '0')

/**
 * Runs [block] until it returns true, at most [times] times, waiting [delay] between the tries.
 * @return whether a try returned true
 */
suspend fun doTillItsTrue(times: Int, delay: Duration, block: suspend () -> Boolean): Boolean {
    repeat(times) { attempt ->
        if (block()) return true
        if (attempt < times - 1) delay(delay)
    }
    return false
}

/**
 * Waits for the result of [deferred] while [lifecycleOwner] is alive and hands it to [callback] on
 * the main thread.
 */
fun awaitDeferred(deferred: Deferred<*>, callback: DeferredCallback, lifecycleOwner: LifecycleOwner) {
    lifecycleOwner.lifecycleScope.launch {
        callback.run(deferred.await())
    }
}

@JvmName("awaitDeferredOf")
fun Deferred<*>.awaitDeferred(callback: DeferredCallback, lifecycleOwner: LifecycleOwner) =
    awaitDeferred(this, callback, lifecycleOwner)
