package talnolor

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent

/**
 * A connection subscription with its push messages; equal when both are equal.
 */
data class ConnectionAboWithEvents(private val abo: ConnectionPushAbo, private val events: List<PushEvent>) : AboWithEvents() {
    override fun getAbo(): ConnectionPushAbo {
        return abo
    }

    override fun getEvents(): List<PushEvent> {
        return events
    }
}
