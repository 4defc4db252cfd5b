/*
 * Sends one element, suspending as needed, and turns any thrown error into a closed ChannelResult
 * instead of rethrowing it.
 */
package talnolor

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.SendChannel

@OptIn(InternalCoroutinesApi::class)
suspend fun trySendBlockingContinuation(
	sendChannel: SendChannel<Any?>,
	element: Any?
): ChannelResult<Unit> = try
{
    sendChannel.send(element)
    ChannelResult.success(Unit)
}
catch (e: Throwable)
{
    ChannelResult.closed(e)
}
