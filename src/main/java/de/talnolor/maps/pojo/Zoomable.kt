package de.talnolor.maps.pojo

/**
 * A map element shown only between two zoom levels; null means no limit.
 */
interface Zoomable {
    var minZoomlevel: Int?
    var maxZoomlevel: Int?
}
