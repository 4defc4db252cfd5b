package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.HaitiLayer

/**
 * The same HaitiLayer instance is added and removed, so removeFromMap finds the object addToMap
 * put in.
 */
class HaitiLayerOverlay(provider: String, overlayLink: String) : MapLayer2 {
    val haitiLayer: HaitiLayer = HaitiLayer(provider, overlayLink)

    /**
     * Each change to the layer list is followed by updateHaitiLayers so the map shows it.
     */
    override fun addToMap(viewModel: MapViewModel) {
        viewModel.haitiLayers.add(haitiLayer)
        viewModel.updateHaitiLayers()
    }

    override fun removeFromMap(viewModel: MapViewModel) {
        viewModel.haitiLayers.remove(haitiLayer)
        viewModel.updateHaitiLayers()
    }
}
