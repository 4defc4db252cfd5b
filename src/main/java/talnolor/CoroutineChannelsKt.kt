/*
 * Starts a coroutine that runs a block against a ChannelDelegate wrapping a ChannelHandler, and
 * returns the job paired with that handler. The job can be attached to the handler before the
 * block runs. Once the job finishes, the handler is told how it ended.
 */
package talnolor

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal fun <S : CoroutineScope> CoroutineScope.launchChannel(
    context: CoroutineContext, channelHandler: ChannelHandler, attachJob: Boolean, block: suspend S.() -> Unit): ChannelJobHandle {
    // a scope without a dispatcher is treated like an unconfined one
    val runningOnUnconfined = coroutineContext.get(CoroutineDispatcher.Key).let { it == Dispatchers.Unconfined || it == null }
    val job = launch(context) {
        if (attachJob) {
            // A launched coroutine always has a Job in its context. Attaching it here, before
            // block runs, gives the handler the job for the whole run of the block.
            channelHandler.attach(coroutineContext[Job]!!)
        }
        try {
            @Suppress("UNCHECKED_CAST")
            (ChannelDelegate(this, channelHandler) as S).block()
        } catch (cause : Throwable) {
            // On an unconfined scope, or one without a dispatcher, the failure closes the handler
            // and is not rethrown. Otherwise it is rethrown, so the job fails and the completion
            // handler receives it as the cause.
            if (runningOnUnconfined)
                channelHandler.close(cause)
            else
                throw cause
        }
    }

    // Runs for every way the job ends. The cause is null on normal completion and the exception on
    // failure or cancellation.
    job.invokeOnCompletion(LaunchErrorHandler(channelHandler))

    return ChannelJobHandle(job, channelHandler)
}

fun CoroutineScope.launchChannelWithContext(coroutineContext: CoroutineContext, closeChannel: Boolean, block: suspend ChannelWriter.() -> Unit): LocationMarker {
    return launchChannel(coroutineContext, BundleUtils.createChannelHandler(closeChannel), true, block)
}

private class LaunchErrorHandler(private val channelHandler: ChannelHandler) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        channelHandler.onCompletion(cause)
    }
}
