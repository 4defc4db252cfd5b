/*
 * Feeds each upstream value of a TransformLatestFlow into its own child job of the collecting
 * scope. It keeps the newest job in the shared ref so that the next value can cancel it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChildCancelledException
import kotlinx.coroutines.launch

internal class TransformLatestCollector<T, R>(
        private val ref: Ref.ObjectRef<Job?>,
        private val scope: CoroutineScope,
        private val transformFlow: TransformLatestFlow<T, R>,
        private val collector: FlowCollector<R>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Cancel the transform of the previous value and wait until it has finished
        ref.element?.run {
            cancel(ChildCancelledException())
            join()
        }
        // UNDISPATCHED starts the transform at once in the emitting thread and runs it until its
        // first suspension, before emit returns.
        ref.element = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            transformFlow.transformAction(collector, value)
        }
    }
}
