/*
 * Runs the flow's collection in a producer coroutine on the flow's context and forwards what it
 * sends to the wrapped collector.
 */
package talnolor

class ChannelFlowCollector<T>(
    private val channel: FlowCollector<T>,
    private val flow: ChannelFlow<T>
) {
    suspend fun collect(scope: CoroutineScope) {
        // This local shadows the constructor field, so the collector is reached as this.channel
        // below.
        val channel = scope.produce(
            flow.context,
            // capacity -3 falls back to the buffered default
            if (flow.capacity == -3) Channel.BUFFERED else flow.capacity,
            flow.onBufferOverflow
        ) {
            flow.collectTo(this)
        }
        FlowChannels.emitAllImpl(this.channel, channel, true)
    }
}
