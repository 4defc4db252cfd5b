package talnolor

import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent

/**
 * An interval subscription with its push messages; equal when both are equal.
 */
data class IntervalAboWithEvents(private val abo: IntervalPushAbo, private val events: List<PushEvent>) : AboWithEvents() {
    override fun getAbo(): IntervalPushAbo {
        return abo
    }

    override fun getEvents(): List<PushEvent> {
        return events
    }
}
