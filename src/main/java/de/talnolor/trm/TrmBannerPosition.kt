package de.talnolor.trm

/**
 * Places for campaign content: a banner above (_TOP) or below (_BOTTOM) the content of a screen,
 * or a popup over it (_POP). The names are the screen's name plus the place, so callers build them
 * with valueOf.
 */
enum class TrmBannerPosition {
    HOME_TOP, HOME_BOTTOM, HOME_POP,
    CONNECTION_REQUEST_TOP, CONNECTION_REQUEST_BOTTOM, CONNECTION_REQUEST_POP,
    CONNECTION_OVERVIEW_TOP, CONNECTION_OVERVIEW_BOTTOM, CONNECTION_OVERVIEW_POP,
    CONNECTION_DETAILS_TOP, CONNECTION_DETAILS_BOTTOM, CONNECTION_DETAILS_POP,
    DEPARTURE_REQUEST_TOP, DEPARTURE_REQUEST_BOTTOM, DEPARTURE_REQUEST_POP,
    JOURNEY_DETAILS_TOP, JOURNEY_DETAILS_BOTTOM, JOURNEY_DETAILS_POP
}
