package de.talnolor.utils

import de.talnolor.data.Location
import talnolor.StationTableParams
import talnolor.AbstractRequestParams

/**
 * Puts the server's current ("revitalized") version of a request's location into the request,
 * matched by remote id (see HistoryLocations.createLocationMap).
 */
class RequestParamsRevitalizer {

    /**
     * Returns the request with its start location replaced by the map's version, or null when
     * the map holds none for it. With [inPlace] the given request is changed, otherwise a
     * station table request is copied first.
     */
    fun applyRevitalizedLocations(params: AbstractRequestParams, locationMap: Map<String, Location>, inPlace: Boolean): AbstractRequestParams? {
        val fresh = params.start?.remoteId?.let { locationMap[it] } ?: return null
        val target = if (!inPlace && params is StationTableParams) StationTableParams(params) else params
        target.start = fresh
        return target
    }
}
