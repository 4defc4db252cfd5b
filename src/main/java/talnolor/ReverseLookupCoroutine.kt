package talnolor

import de.talnolor.data.Location
import de.talnolor.utils.getOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/**
 * This is a coroutine which performs a reverse lookup when provided with a [GeoPointItem].
 *
 * @return [Location] of this GeoPointItem if found, else a temporary [Location] at its point
 */
internal suspend fun CoroutineScope.ReverseLookupCoroutine(request: GeoPointItem): Location {
    val input = SearchRequestOptions()

    val pt = request.point

    // type 98 stands for the current position
    val location = Location(
        if (request.type == 98) request.appContext.getString(
            de.talnolor.common.R.string.haf_current_position
        ) else (pt.latitude.toString() + ", " + pt.longitude.toString()), pt.longitudeE6, pt.latitudeE6
    )
    // Type 2 is set on the query and on whichever location is returned.
    location.type = Location.TYP_ADRESSE
    location.accuracyInMeters = request.iconResId
    input.location = location
    // Only the first result is read below, so one is requested.
    input.resultLimit = 1

    // Stops before the lookup if the coroutine was cancelled in the meantime.
    ensureActive()

    val repository =
        LocationRepositoryFactory.createRenderer(request.appContext)
    // A failed lookup gives null and is handled like an empty result.
    val locations = repository.searchLocations(input).getOrNull()

    var found: Location? = locations?.firstOrNull()
    if (found != null) {
        // A match for the current position is marked temporary and keeps the request's accuracy.
        if (request.type == 98) {
            found.wasCurrentPosition = true
            found.isTemporary = true
            found.accuracyInMeters = request.iconResId
        }
        found.type = Location.TYP_ADRESSE
    }
    // Fallback: a temporary location named from the coordinates, with no accuracy.
    if (found == null) {
        // no location found
        val name = request.appContext.getString(
            de.talnolor.common.R.string.haf_locating_default,
            pt.latitude,
            pt.longitude
        )

        found = Location(name, pt.longitudeE6, pt.latitudeE6)

        found.type = Location.TYP_ADRESSE
        found.filterAttribute = found.filterAttribute
        if (request.type == 98) {
            found.wasCurrentPosition = true
        }
        found.isTemporary = true
        found.accuracyInMeters = null
    }

    return found
}
