package talnolor

import de.talnolor.data.Location

/**
 * The events shown on the map. Gives the events of a map location, so the location's flyout can
 * list them.
 */
class EventOverlay(private val events: List<EventDetailsData>?) {

    fun getEvents(): List<EventDetailsData>? = events

    /**
     * The events that take place at [location]; empty when there are none.
     */
    fun getEvents(location: Location): List<EventDetailsData> =
        events?.filter { it.location == location } ?: emptyList()
}
