package talnolor

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

class UndispatchedCollector<T>(collector: FlowCollector<T>, val context: CoroutineContext) : FlowCollector<T> {
    /**
     * Thread context elements are captured once at construction and reused for every emit.
     */
    val threadState = ThreadContextUtils.threadContextElements(context)
    val emitBlock: suspend (T) -> Unit = { value -> collector.emit(value) }

    // Emits into the downstream collector within the given context without dispatching
    override suspend fun emit(value: T) {
        FieldUtils.withContextUndispatched(context, value, threadState, emitBlock)
    }
}
