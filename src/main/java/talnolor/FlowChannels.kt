/*
 * Drains a channel into a collector until the channel closes, and rethrows the close cause if
 * there is one. When consume is set, it then cancels the channel with whatever failure ended the
 * loop.
 */
package talnolor

suspend fun <T> emitAllImpl(collector: FlowCollector2<T>, channel: Closeable2<T>, consume: Boolean)
{
    // A throwing collector fails before anything is received
    if (collector is ThrowingCollector)
    {
        throw NullPointerException()
    }
    // This stays null on a normal close, so cancelConsumed then receives null rather than an
    // error.
    var cause: Throwable? = null
    try
    {
        while (true)
        {
            val result = channel.receiveCatching()
            if (result.isClosed)
            {
                result.exceptionOrNull()?.let { throw it }
                break
            }
            collector.emit(result.getOrThrow())
        }
    }
    catch (e: Throwable)
    {
        cause = e
        throw e
    }
    finally
    {
        if (consume)
            channel.cancelConsumed(cause)
    }
}
