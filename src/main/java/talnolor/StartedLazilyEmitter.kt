/*
 * Turns subscriber counts into at most one START per shared flag.
 */
package talnolor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class StartedLazilyEmitter<T>(private val started: Ref.BooleanRef, private val collector: FlowCollector<SharingCommand>):
    FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value <= 0) return
        // The shared flag suppresses repeats. For example, counts 0, 1, 2, 0, 1 produce a single
        // START.
        if (started.element) return
        started.element = true
        collector.emit(SharingCommand.START)
    }
}
