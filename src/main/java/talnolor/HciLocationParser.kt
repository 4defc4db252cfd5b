package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCIResult

/**
 * Reads the locations of a location result (match, search or geo position frames).
 */
class HciLocationParser {
    /** includeAll keeps locations that occur more than once. */
    @JvmOverloads
    fun parseLocations(result: HCIResult?, includeAll: Boolean = false): List<Location> =
        LocationConverter().convertResultLocations(result, includeAll)
}
