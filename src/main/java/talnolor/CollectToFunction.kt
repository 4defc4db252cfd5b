/*
 * Adapts a ChannelFlow's collectTo into a suspend function value that takes a ProducerScope.
 */
package talnolor

/**
 * A wrapper for [ChannelFlow.collectTo]
 */
class CollectToFunction(private val collector: ChannelFlow<Any>) : suspend (ProducerScope<Any>) -> Unit {

	override suspend fun invoke(p1: ProducerScope<Any>) = collector.collectTo(p1)

}
