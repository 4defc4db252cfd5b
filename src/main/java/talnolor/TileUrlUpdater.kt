/*
 * Passes each new tile URL provider to the map screen's component so the layer is updated.
 */
package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.TileUrlProvider

class TileUrlUpdater(@JvmField val screen: MapScreen) : Function1<TileUrlProvider, Unit> {

    override fun invoke(provider: TileUrlProvider) {
        screen.mapComponent.updateLayer(provider)
    }
}
