package de.talnolor.maps

/**
 * What a location marker on the map stands for; decides its icon and how it is drawn.
 */
enum class LocationParamsType {
    /** A plain location, e.g. a stop near the shown area. */
    NORMAL,
    /** Start of a connection. */
    START,
    /** Destination of a connection. */
    DESTINATION,
    /** A stop on the way. */
    STOPOVER,
    /** A traffic message. */
    TRAFFIC,
    /** A location the user saved as favorite. */
    FAVORITE,
    /** Several locations drawn as one marker. */
    CLUSTER,
    /** A marker that shows a text label. */
    LABELED
}
