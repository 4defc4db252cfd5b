package talnolor

/**
 * Taxi service areas that can be booked.
 */
enum class TaxiType {
    SMALL_AREA,
    LARGE_AREA
}
