/*
 * Hands out reusable slots from a growable array that is guarded by the pool's own monitor;
 * subclasses supply the array and slot factories. acquire scans round-robin from nextIndex until a
 * slot's tryAcquire accepts, growing the array when every position is taken. release frees the
 * slot, and only after leaving the lock does it resume the continuations the slot returned and
 * update the observable count.
 */
package talnolor

import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

abstract class ObjectPool<S : PoolSlot<*>> {
    var slots: Array<S?>? = null
    var inUseCount = 0
    var nextIndex = 0
    var countFlow: CountStateFlow? = null

    val count: StateFlow<Int>
        get() = synchronized(this) {
            // The flow is created on first access, seeded with the current inUseCount. Until then,
            // acquire and release skip the flow update.
            countFlow ?: CountStateFlow(inUseCount).also { countFlow = it }
        }

    abstract fun createSlotArray(size: Int): Array<S?>

    abstract fun createSlot(): S

    fun acquire(): S {
        val slot: S
        val flow: CountStateFlow?
        synchronized(this) {
            var slots = this.slots
            if (slots == null) {
                // The array starts with two positions and doubles whenever inUseCount reaches its
                // size, for example 2, then 4, then 8. New positions are null until createSlot
                // fills them.
                slots = createSlotArray(2)
                this.slots = slots
            } else if (inUseCount >= slots.size) {
                slots = slots.copyOf(slots.size * 2)
                this.slots = slots
            }

            var i = nextIndex
            var candidate: S
            do {
                candidate = slots[i] ?: createSlot().also { slots[i] = it }

                i += 1
                // The scan wraps to index 0 at the end of the array. nextIndex then records where
                // the next acquire should start.
                if (i >= slots.size) i = 0
            } while (!candidate.tryAcquire(this))
            nextIndex = i

            inUseCount++
            slot = candidate
            flow = countFlow
        }
        flow?.increment(1)
        return slot
    }

    fun release(slot: S) {
        val flow: CountStateFlow?
        val waiting: Array<Continuation<Unit>?>
        synchronized(this) {
            inUseCount--
            flow = countFlow
            // restart the slot search at the beginning once no slot is in use
            if (inUseCount == 0) nextIndex = 0
            // Mark this slot as now free but only actually launch waiting coroutines when we left the
            // synchronized section.
            waiting = slot.release(this)
        }
        for (cont in waiting) {
            cont?.resume(Unit)
        }
        flow?.increment(-1)
    }
}
