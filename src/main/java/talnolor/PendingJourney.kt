package talnolor

import de.talnolor.data.Journey

/**
 * A journey handed to the connection request screen, whose first stop the next search starts
 * from, or null.
 */
object PendingJourney {
    @JvmStatic
    var journey: Journey? = null
}
