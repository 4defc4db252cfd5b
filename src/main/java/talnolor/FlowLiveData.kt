/*
 * Bridges LiveData and Flow both ways. asFlow registers a forever-observer that feeds a channel
 * and emits from it until collection stops. liveData wraps a flow in a CoroutineLiveData whose
 * block re-emits each collected item, with a default timeout of 5000 ms.
 */
package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun <T> LiveData<T>.asFlow(): Flow<T> = flow {
    // The channel is conflated, so a slow collector gets only the newest value.
    val channel = Channel<T>(Channel.CONFLATED)
    val observer = Observer<T> { channel.trySend(it) }
    withContext(Dispatchers.Main.immediate) {
        observeForever(observer)
    }
    try {
        for (t in channel) emit(t)
    } finally {
        // This launches in GlobalScope, so the observer is still removed on the main thread after
        // the collecting coroutine is cancelled.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            removeObserver(observer)
        }
    }
}


fun <T> Flow<T>.liveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeoutInMs: Long = 5000L
): LiveData<T> {
    return CoroutineLiveData(context, timeoutInMs) {
        collect { emit(it) }
    }
}
