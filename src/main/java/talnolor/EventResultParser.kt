package talnolor

import de.talnolor.hci.model.HCIServiceResult_EventSearch

/**
 * The events of an event search result ([EventViewModel]). Each event's location is its entry in
 * the result's common location list. With a [filter] (a category name of the event groups), only
 * the events of that category are given.
 */
class EventResultParser(private val result: HCIServiceResult_EventSearch) {

    var filter: String? = null

    private val allEvents: List<EventDetailsData> by lazy {
        val common = result.common
        val converter = LocationConverter()
        result.eventL.map { event ->
            val hciLocation = event.locX?.let { common?.locL?.getOrNull(it) }
            EventDetailsData(
                event.id,
                event.name,
                event.txt,
                event.url,
                event.groupId,
                hciLocation?.let { converter.convertLocation(it, common) }
            )
        }
    }

    val events: List<EventDetailsData>
        get() {
            val category = filter ?: return allEvents
            val groups = ServerInfoState.eventGroupConfig.value?.groups ?: emptyList()
            // The category is a group's name; events are matched by that group's id.
            val groupIds = groups.filter { it.name == category }.map { it.id }.toSet()
            return if (groupIds.isEmpty()) allEvents else allEvents.filter { it.groupId in groupIds }
        }
}
