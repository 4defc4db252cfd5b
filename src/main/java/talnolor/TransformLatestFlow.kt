/*
 * Runs transformAction for each upstream value and cancels any transform still running for an
 * older value when a newer one arrives. As a ChannelFlowOperator, its output passes through a
 * channel set by context, capacity and onBufferOverflow. Fusing with operators such as buffer or
 * flowOn makes a copy through create.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlowOperator

internal class TransformLatestFlow<T, R>(
        val transformAction: suspend FlowCollector<R>.(value: T) -> Unit,
        flow: Flow<T>,
        context: CoroutineContext = EmptyCoroutineContext,
        capacity: Int = Channel.BUFFERED,
        onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlowOperator<T, R>(flow, context, capacity, onBufferOverflow) {

    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow) =
            TransformLatestFlow(transformAction, flow, context, capacity, onBufferOverflow)

    override suspend fun flowCollect(collector: FlowCollector<R>) {
        // coroutineScope returns only after the last transform job ends, and a failure cancels the
        // rest.
        coroutineScope {
            val previousFlow = Ref.ObjectRef<Job?>()
            flow.collect(TransformLatestCollector(previousFlow, this, this@TransformLatestFlow, collector))
        }
    }
}
