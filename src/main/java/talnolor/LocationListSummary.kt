/*
 * Holds one page of styled locations with paging data and a mutable selection flag, and toString
 * gives a short label.
 */
package talnolor

class LocationListSummary(
    val locations: List<LocationWithStyle>,
    val pageIndex: Int,
    val pageSize: Int,
    val maxResults: Int
) {

    var selected = false

    override fun toString(): String {
        // Throws NoSuchElementException when locations is empty. Example: three locations with
        // maxResults 10 give Name (stationNumber)[+ 2], mr=10.
        val firstLocation = locations.first().location.location
        return buildString {
            append("${firstLocation.name} (${firstLocation.stationNumber})")
            append(if (locations.size > 1) "[+ ${locations.size - 1}]" else "")
            append(", mr=$maxResults")
        }
    }
}
