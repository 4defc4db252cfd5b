/*
 * Adapts a four-way combine: values collected from flows are passed to transform as its four
 * arguments, and each result is emitted downstream.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CombinedFlow<R>(
    val flows: Array<Flow<*>>,
    val transform: suspend (Any?, Any?, Any?, Any?) -> R,
) : Flow<R> {
    override suspend fun collect(collector: FlowCollector<R>) {
        FlowCombine.combineInternal(collector, flows, NullArrayFactory.INSTANCE) { values ->
            emit(transform(values[0], values[1], values[2], values[3]))
        }
    }
}
