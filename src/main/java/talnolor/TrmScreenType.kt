package talnolor

/**
 * Screens that show campaign (TRM) content. The names prefix the [de.talnolor.trm.TrmBannerPosition]
 * names, e.g. HOME gives HOME_TOP, HOME_BOTTOM and HOME_POP.
 */
enum class TrmScreenType {
    HOME, CONNECTION_REQUEST, CONNECTION_OVERVIEW, CONNECTION_DETAILS, DEPARTURE_REQUEST, JOURNEY_DETAILS,
    LOCATION_DETAILS, DEPARTURE_RESULTS
}
