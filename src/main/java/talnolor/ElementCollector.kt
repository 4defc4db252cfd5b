package talnolor

import kotlin.jvm.internal.Ref

// Stores the received element and aborts the flow right after it
class ElementCollector(@JvmField val result: Ref.ObjectRef<Any?>) : FlowCollector2<Any?> {
    override suspend fun emit(value: Any?) {
        result.element = value
        // The exception carries this collector, so the abort can be matched to it.
        throw AbortFlowException(this)
    }
}
