package talnolor

import kotlinx.coroutines.flow.FlowCollector

// Emits the result of the transform applied to the first two combined values.
fun combinePairLambda(
    transform: suspend (Any?, Any?) -> Any?
): suspend FlowCollector<Any?>.(Array<Any?>) -> Unit = { values ->
    emit(transform(values[0], values[1]))
}
