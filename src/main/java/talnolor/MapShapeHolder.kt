package talnolor

import de.talnolor.maps.marker.MapShapeComponent
import de.talnolor.maps.marker.MapShapeWrapper

/**
 * Abstract class wrapping a [MapShapeComponent]
 * and providing a [GoogleMapWrapper] typed [MapShapeWrapper]
 */
abstract class MapShapeHolder(
    override val mapObjectComponent: MapShapeComponent
) : MapShapeWrapper<GoogleMapWrapper>
