/*
 * Pairs the MapDataRequest used as key with the MapData loaded for it.
 */
package talnolor

import de.talnolor.maps.data.MapData

data class MapDataHolder(val key: MapDataRequest, val mapData: MapData)
