package talnolor

import android.view.View
import de.talnolor.data.GeoPoint
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.events.MapClickEvent

class MapScreenClickListener(
    private val enabled: Boolean,
    private val mapScreen: MapScreen
) : View.OnClickListener {

    /**
     * Clicks are ignored when disabled; otherwise the click on the map preview reaches the map's
     * click observers (e.g. the screen holding the preview opens the full map) as a click on the
     * map's center.
     */
    override fun onClick(view: View?) {
        if (enabled) {
            val center = mapScreen.mapComponent.center ?: GeoPoint(0, 0)
            mapScreen.viewModel.onGeoEvent(MapClickEvent(center))
        }
    }
}
