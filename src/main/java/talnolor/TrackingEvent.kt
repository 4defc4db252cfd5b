/*
 * Pairs a tracking template, BOOKEE or STATION, with string properties.
 */
package talnolor

class TrackingEvent(val template: TrackingTemplate, val properties: Map<String, String>) {
    enum class TrackingTemplate {
        BOOKEE, STATION
    }
}
