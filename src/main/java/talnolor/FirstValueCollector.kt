/*
 * Records the first emitted value that the predicate accepts into the shared reference, then stops
 * collection by throwing AbortFlowException carrying this collector.
 */
package talnolor

import kotlin.jvm.internal.Ref

class FirstValueCollector<T>(private val predicate: suspend (T) -> Boolean, private val result: Ref.ObjectRef<T>) :
    FlowCollector2<T> {
    override suspend fun emit(value: T) {
        if (predicate(value)) {
            result.element = value
            throw AbortFlowException(this)
        }
    }
}
