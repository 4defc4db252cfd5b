package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.floorchooser.FloorChooserView

/**
 * Passes the floor picked in the floor chooser of a map screen on to its view model.
 */
class MapScreenFloorListener(private val screen: MapScreen) : FloorChooserView.OnFloorSelectedListener {
    override fun onFloorSelected(floor: String) {
        LiveDataUtils.update(screen.viewModel.selectedFloor, floor)
    }
}
