/*
 * When a map animation ends, copies the map's resulting zoom level and center into the flyout
 * controller.
 */
package talnolor

import de.talnolor.maps.MapAnimationCallback

class MapAnimationListener(private val controller: WalkDirectionsFlyout) : MapAnimationCallback {
    override fun animationFinished() {
        controller.zoomLevel = controller.mapComponent.zoomLevel
        controller.zoomCenter = controller.mapComponent.center
    }
}
