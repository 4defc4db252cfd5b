package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.HaitiLayer

/**
 * The same HaitiLayer instance is added and removed, so removeFrom finds the object attachTo
 * put in.
 */
class HaitiLayerOverlay(provider: String, overlayLink: String) : ServiceAreaLayer {
    val haitiLayer: HaitiLayer = HaitiLayer(provider, overlayLink)

    /**
     * Each change to the layer list is followed by updateHaitiLayers so the map shows it.
     */
    override fun attachTo(viewModel: MapViewModel) {
        viewModel.haitiLayers.add(haitiLayer)
        viewModel.updateHaitiLayers()
    }

    override fun removeFrom(viewModel: MapViewModel) {
        viewModel.haitiLayers.remove(haitiLayer)
        viewModel.updateHaitiLayers()
    }
}
