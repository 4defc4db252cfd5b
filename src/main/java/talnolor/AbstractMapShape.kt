/*
 * Declares an abstract base for map shapes that wraps a MapShapeComponent for MapView and also
 * acts as a MapShapeMarker.
 */
package talnolor

import de.talnolor.haconmap.view.MapView
import de.talnolor.maps.marker.MapShapeComponent
import de.talnolor.maps.marker.MapShapeWrapper

abstract class AbstractMapShape(
    mapObjectComponent: MapShapeComponent
) : MapShapeWrapper<MapView>, MapShapeMarker
