package talnolor

import kotlinx.serialization.Serializable

/**
 * A GeoJSON object (RFC 7946): a feature, a feature collection or a geometry, told apart by its
 * "type" member.
 */
@Serializable
sealed class GeoJsonObject
