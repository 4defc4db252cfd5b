package de.talnolor.maps.component

/**
 * How the own-position marker takes its bearing.
 */
enum class BearingUpdateMode {
    /** From the position updates only. */
    REGULAR,
    /** From the compass, while following the own position. */
    ACTIVE_COMPASS
}
