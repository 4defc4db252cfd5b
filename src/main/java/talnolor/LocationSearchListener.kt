package talnolor

import de.talnolor.data.Location

/**
 * A [LocationListener] told the found locations as [onResult] and the end of the search as
 * [onComplete].
 */
interface LocationSearchListener : LocationListener {
    fun onResult(locations: List<Location>)

    fun onComplete()

    override fun onLocations(locations: List<Location>) = onResult(locations)

    override fun onFinish() = onComplete()
}
