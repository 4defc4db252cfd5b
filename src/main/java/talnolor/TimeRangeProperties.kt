package talnolor

/**
 * Booking state properties of a usage that has a start and an end: when and where it started
 * and ended. Times are the platform's timestamp strings.
 */
interface TimeRangeProperties {
    val startLocation: GeoLocation?
    val endLocation: GeoLocation?
    val startTime: String?
    val endTime: String?
}
