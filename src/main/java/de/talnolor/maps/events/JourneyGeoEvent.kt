package de.talnolor.maps.events

import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney

/**
 * The marker of a moving vehicle on the map was touched.
 */
class JourneyGeoEvent(geoPoint: GeoPoint, val journey: MatchingJourney) : GeoEvent(geoPoint)
