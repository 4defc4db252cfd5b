/*
 * Pairs a DataChannel with a coroutine scope whose members are all forwarded to the given
 * delegate.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope

internal class ChannelDelegate(
    delegate: CoroutineScope,
    override val channel: DataChannel
) : CoroutineScope by delegate, ChannelOwner
