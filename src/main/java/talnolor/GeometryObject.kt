package talnolor

import kotlinx.serialization.Serializable

/**
 * A GeoJSON geometry: point, line, polygon, their multi forms or a collection of geometries.
 */
@Serializable
sealed class GeometryObject : GeoJsonObject()
