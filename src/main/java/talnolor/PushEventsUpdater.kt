/*
 * Fills in missing event timestamps, then replaces the stored events for the affected abos by
 * removing them by abo id and saving the list.
 */
package talnolor

import de.talnolor.data.PushEvent

class PushEventsUpdater(private val events: List<PushEvent>, private val owner: AbosContainer) :
    () -> Unit {
    override fun invoke() {
        for (event in events) {
            // Only null timestamps are filled; existing ones are kept.
            if (event.timestamp == null) {
                // fall back to the timestamp stored for the abo
                event.timestamp = owner.store.getTimestamp(event.aboId)
            }
        }
        owner.store.removeEvents(
            events.map {
                it.aboId
            }
        )

        owner.store.saveEvents(events)
    }
}
