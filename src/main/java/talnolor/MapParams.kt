/*
 * Holds a map mode plus an alternative flag, which defaults to false.
 */
package talnolor

import de.talnolor.maps.pojo.MapMode

data class MapParams(val mode: MapMode, val alternative: Boolean = false)
