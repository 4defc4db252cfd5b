package talnolor

/**
 * What the map shows for [key] (a connection, journey, location...) and how it is styled.
 */
data class MapDataRequest(val key: Any, val styling: MapDataStyling)
