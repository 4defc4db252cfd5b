package talnolor

/**
 * The name a location screen is opened under (its "ARGS_TRM_NAME" argument); the location screen
 * reads it back with valueOf.
 */
enum class TrmName {
    LOCATION_DETAILS, DEPARTURE_RESULTS
}
