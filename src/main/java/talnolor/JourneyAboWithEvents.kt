/*
 * Pairs a journey push subscription with its list of push events and exposes both through the
 * AboWithEvents accessors. Equality, hashing and the string form are value-based over the two
 * fields.
 */
package talnolor

import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent

class JourneyAboWithEvents(private val abo: JourneyPushAbo, private val events: List<PushEvent>) : AboWithEvents() {
    override fun getAbo(): MonitorSubscription {
        return abo
    }

    override fun getEvents(): List<PushEvent> {
        return events
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JourneyAboWithEvents) return false

        if (abo != other.abo) return false
        if (events != other.events) return false

        return true
    }

    override fun hashCode(): Int {
        var result = abo.hashCode()
        // Mixing both hashes with 31 keeps hashCode consistent with equals. Events in a different
        // order give a different hash.
        result = 31 * result + events.hashCode()
        return result
    }

    override fun toString(): String {
        return "JourneyAboWithEvents(abo=$abo, events=$events)"
    }
}
