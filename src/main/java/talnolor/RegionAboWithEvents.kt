/*
 * Pairs a RegionPushAbo with its PushEvent list and returns both unchanged through the
 * AboWithEvents getters.
 */
package talnolor

import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo

data class RegionAboWithEvents(private val abo : RegionPushAbo, private val events : List<PushEvent>) : AboWithEvents()
{
    override fun getAbo() : RegionPushAbo {
        return abo
    }

    override fun getEvents(): List<PushEvent> {
        return events
    }
}
