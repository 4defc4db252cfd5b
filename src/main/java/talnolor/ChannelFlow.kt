/*
 * Lets a channel-based flow absorb later context and buffer operators instead of stacking new
 * stages. fuse merges the new settings with the stored ones and, unless nothing changed, asks the
 * subclass for a copy through create. Collecting opens a coroutine scope and runs collectTo in a
 * producer coroutine on the stored context. It then re-emits the channel's items through a buffer
 * that uses the stored capacity and overflow policy.
 */
package talnolor

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.internal.FusibleFlow

/**
 * Base flow that carries a coroutine context, a buffer capacity and a buffer overflow strategy
 * and merges them with the values requested by downstream operators.
 */
@OptIn(InternalCoroutinesApi::class)
abstract class ChannelFlow<T>(
        @JvmField val context: CoroutineContext,
        @JvmField val capacity: Int,
        @JvmField val onBufferOverflow: BufferOverflow
) : FusibleFlow<T> {
    /**
     * Must return a flow of the same kind with the given settings; fuse calls it only when at
     * least one setting differs.
     */
    abstract fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<T>
    abstract suspend fun collectTo(scope: ProducerScope<T>)

    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        // In a + b the elements of b replace those of a, so this flow's own context wins over the
        // one passed in.
        val newContext = context + this.context
        val newCapacity: Int
        val newOverflow: BufferOverflow
        if (onBufferOverflow != BufferOverflow.SUSPEND) {
            // this additional buffer never suspends => overwrite preceding buffer configuration
            newCapacity = capacity
            newOverflow = onBufferOverflow
        } else {
            // -3 marks a capacity that was not set
            newCapacity = when {
                this.capacity == -3 -> capacity
                capacity == -3 -> this.capacity
                // BUFFERED stands for a default size, so an explicit capacity on either side
                // replaces it rather than being added to it.
                this.capacity == Channel.BUFFERED -> capacity
                capacity == Channel.BUFFERED -> this.capacity
                else -> {
                    // combine capacities with sum but don't overflow
                    val sum = this.capacity + capacity
                    // For example, capacities 64 and 64 give 128, while two capacities near
                    // Int.MAX_VALUE wrap to a negative sum and produce UNLIMITED.
                    if (sum >= 0) sum else Channel.UNLIMITED // unlimited on overflow
                }
            }
            // A suspending buffer keeps the overflow policy already stored here.
            newOverflow = this.onBufferOverflow
        }
        // Returning this when nothing changed avoids creating an identical flow.
        if (newContext == this.context && newCapacity == this.capacity && newOverflow == this.onBufferOverflow)
            return this
        return create(newContext, newCapacity, newOverflow)
    }

    override suspend fun collect(collector: FlowCollector<T>) {
        coroutineScope {
            // An unset capacity falls back to the default buffered size only at collection time.
            val bufferCapacity = if (capacity == -3) Channel.BUFFERED else capacity
            // produce starts collectTo as a child of this scope, so cancelling the collector also
            // cancels the producer.
            collector.emitAll(produce(context) { collectTo(this) }.receiveAsFlow().buffer(bufferCapacity, onBufferOverflow))
        }
    }

    open fun produceImpl(): Flow<T>? = null

    /**
     * Lists only the settings that differ from their defaults and cuts the trailing ", ". For
     * example, capacity 8 alone prints as Name[capacity=8], and no changed settings print as
     * Name[].
     */
    override fun toString(): String = "${javaClass.simpleName}[${buildString {
        if (context != EmptyCoroutineContext) append("context=$context, ")
        if (capacity != -3) append("capacity=$capacity, ")
        if (onBufferOverflow != BufferOverflow.SUSPEND) append("onBufferOverflow=$onBufferOverflow, ")
        if (isNotEmpty()) setLength(length - 2)
    }}]"
}
