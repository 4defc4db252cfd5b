package de.talnolor.maps.pojo

import de.talnolor.data.GeoRect

/**
 * The rectangle as bounding box of a map configuration.
 */
fun GeoRect.toBoundingBox(): BoundingBox = BoundingBox(
    minLatitude = lowerLeft.latitudeE6,
    maxLatitude = upperRight.latitudeE6,
    minLongitude = lowerLeft.longitudeE6,
    maxLongitude = upperRight.longitudeE6
)
