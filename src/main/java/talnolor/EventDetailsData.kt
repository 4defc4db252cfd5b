package talnolor

import de.talnolor.data.Location

/**
 * One event found by the event search: its name, description, web page, category (event group)
 * and the location where it takes place.
 */
class EventDetailsData(
    val id: String?,
    val name: String?,
    val text: String?,
    val url: String?,
    val groupId: String?,
    val location: Location?
) {
    /**
     * The way to the event: a trip search to it ends at the event's location.
     */
    val eventPass: EventPass
        get() = EventPass(location)

    class EventPass(val destLoc: Location?)
}
