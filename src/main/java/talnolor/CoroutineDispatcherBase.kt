/*
 * Dispatcher base joining MainDispatcherBase with DelayHandler, handing timeouts straight to the
 * superclass.
 */
package talnolor

abstract class CoroutineDispatcherBase : MainDispatcherBase(), DelayHandler {

    public override fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CollectContext): DisposableHandle =
        super.invokeOnTimeout(timeMillis, block, context)
}
