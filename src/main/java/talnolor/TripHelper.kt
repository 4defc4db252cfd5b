package talnolor

import de.talnolor.data.Location

/**
 * Opens the connection planner for a location picked on another screen (e.g. an event's
 * location): as the target of the stored request, or as its start.
 */
object TripHelper {

    /**
     * Puts [location] into the stored connection request as target ([asTarget]) or start and
     * shows the planner with it, like the "as start / as target" buttons of a location's info.
     */
    @JvmStatic
    fun search(navigation: TalnolorViewHost, location: Location?, asTarget: Boolean) {
        val request = ConnectionRequestStore.request
        val flags: Int
        if (asTarget) {
            request.target = location
            flags = 100
        } else {
            request.start = location
            // Vias are cleared only when the start changes.
            request.clearVias()
            flags = 200
        }
        // Any previously chosen search time is cleared.
        request.setTime(null, false)
        ConnectionRequestStore.request = request

        val builder = ScreenFactory.Builder()
        builder.pendingRequest = request
        builder.setFlags(flags)
        builder.show(navigation)
    }
}
