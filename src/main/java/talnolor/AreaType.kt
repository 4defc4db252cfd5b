package talnolor

/**
 * The kind of area a geo feature of the map stands for.
 */
enum class AreaType {
    SERVICE_AREA,
    BICYCLE_PATH,
    STATION_AREA,
    TRAFFIC
}
