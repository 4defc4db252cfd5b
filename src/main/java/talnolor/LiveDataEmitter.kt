/*
 * Each emit switches to the given context plus Dispatchers.Main.immediate, clears the target's
 * source, then sets the target's value on the main thread.
 */
package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class LiveDataEmitter<T>(
    private var target: CoroutineLiveData<T>,
    context: CoroutineContext
) : LiveDataScope<T> {
    private val context = context + Dispatchers.Main.immediate

    override suspend fun emit(value: T) = withContext(context) {
        target.clearSource()
        target.value = value
    }
}
