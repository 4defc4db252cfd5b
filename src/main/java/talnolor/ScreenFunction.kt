/*
 * Mapper chosen by type: 0 updates the map screen's layer with the given tile URL provider; any
 * other type returns true only when value is false and the channels are known and empty.
 */
package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.TileUrlProvider

class ScreenFunction(val instance: Any, val type: Int) : ValueMapper<Any?, Any?> {

    public override fun apply(value: Any?): Any = when (type) {
        0 -> {
            val mapScreen = instance as MapScreen
            val tileUrlProvider = value as TileUrlProvider
            mapScreen.mapComponent.updateLayer(tileUrlProvider)
            Unit
        }
        else -> {
            val instance = instance as NewsFeedViewModel
            val value = value as Boolean?
            value == false && instance.channels.value?.isEmpty() == true
        }
    }
}
