package de.talnolor.trm

/**
 * Which location of the current screen a campaign banner refers to: none, the departure or the
 * destination of the request.
 */
enum class TrmLocationType {
    NONE,
    DEPARTURE,
    DESTINATION
}
