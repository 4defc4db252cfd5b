package talnolor

/**
 * Start and end of a Tier scooter rental: timestamps and locations.
 */
interface TierBookingInfo {
    val startedAt: String?
    val endedAt: String?
    val startLocation: GeoLocation?
    val endLocation: GeoLocation?
}
