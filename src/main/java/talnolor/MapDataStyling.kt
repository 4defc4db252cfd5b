/*
 * Style options for map data: whether it is highlighted and its location params type, NORMAL
 * unless given.
 */
package talnolor

import de.talnolor.maps.LocationParamsType

data class MapDataStyling(val highlighted: Boolean = false,
                          val locationParamsType: LocationParamsType = LocationParamsType.NORMAL) {


    companion object {

        @JvmStatic
        fun createHighlighted() = MapDataStyling(highlighted = true)
    }
}
