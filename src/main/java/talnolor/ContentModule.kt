package talnolor

import de.talnolor.data.Location

/**
 * One block of a location's content template (charge level, pricing, address, image...): it shows
 * the part of the location it is made for.
 */
interface ContentModule {
    fun setLocation(location: Location)
}
