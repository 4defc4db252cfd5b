/*
 * A serializable geometry that wraps nested geometries and is written under the type name
 * "GeometryCollection".
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("GeometryCollection")
data class GeometryCollection(val geometries: List<GeometryObject>) :
    GeometryObject()
