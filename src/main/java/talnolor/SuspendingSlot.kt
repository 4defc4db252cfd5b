/*
 * Single-holder slot whose state is free (null), taken (NONE), or a parked continuation.
 * tryAcquire claims a free slot with a volatile write, and release sets it free again and returns
 * ResumeArrays.EMPTY. awaitAcquire parks the caller through stateUpdater's compareAndSet only
 * while the slot is taken, and otherwise resumes it at once.
 */
package talnolor

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class SuspendingSlot : AbstractSlot<SlotOwner>() {
    @Volatile
    private var _state: Any? = null // null when free, FlowFactory2.NONE when taken, else the waiting continuation

    /**
     * This succeeds only from the free state; a taken slot or a parked waiter gives false.
     */
    override fun tryAcquire(slot: SlotOwner): Boolean {
        return _state.let { current ->
            if (current == null) {
                _state = FlowFactory2.NONE
                true
            } else false
        }
    }

    override fun release(slot: SlotOwner): Array<Continuation<Unit>?> {
        _state = null
        return ResumeArrays.EMPTY
    }

    suspend fun awaitAcquire() = suspendCancellableCoroutine<Unit> { cont ->
        while (true) { // lock-free loop on atomic operation
            val curResult = _state
            when {
                // If compareAndSet loses to another change, nothing returns and the loop reads the
                // state again.
                curResult === FlowFactory2.NONE -> if (stateUpdater.compareAndSet(this, FlowFactory2.NONE, cont)) return@suspendCancellableCoroutine
                else -> {
                    // someone else might have modified waiter
                    cont.resume(Unit)
                    // In the free or waiting states, the caller resumes at once without
                    // suspending.
                    return@suspendCancellableCoroutine
                }
            }
        }
    }

    companion object {
        /**
         * The field name string must match _state, and that field must stay volatile for the
         * updater to accept it.
         */
        private val stateUpdater: AtomicReferenceFieldUpdater<SuspendingSlot, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(
                SuspendingSlot::class.java,
                Any::class.java,
                "_state"
            )
    }
}
