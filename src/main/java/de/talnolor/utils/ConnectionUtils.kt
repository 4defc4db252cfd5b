/*
 * Runs a ParallelLoader over the connection's sections inside the owner's lifecycleScope on
 * Dispatchers.Default. Its callback outcome is exposed as a Deferred<Boolean>, so the result is
 * tied to that lifecycle.
 */
package de.talnolor.utils

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import de.talnolor.data.callbacks.LoadDataCallback

import talnolor.Connection
import talnolor.LoadError
import talnolor.ParallelLoader

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Loads additional data for all sections of this connection; the result is true if loading succeeded.
 */
fun Connection.enrichAsync(
    context: Context,
    lifecycleOwner: LifecycleOwner
) = lifecycleOwner.lifecycleScope.async(Dispatchers.Default) {
    // suspendCoroutine bridges the callback: completion resumes with true and any LoadError with
    // false. The coroutine waits until one of them fires.
    suspendCoroutine<Boolean> { continuation ->
        ParallelLoader(
            context,
            HafaslibUtils.sections(this@enrichAsync).toList(),
            object : LoadDataCallback {
                override fun onLoadingComplete() {
                    continuation.resume(true)
                }

                override fun onLoadingError(code: LoadError) {
                    continuation.resume(false)
                }
            }
        ).run()
    }
}
