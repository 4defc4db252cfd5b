package talnolor

/**
 * The style values of a map shape (GeoJSON style properties); each is null when unset.
 */
interface ShapeStyle {
    val fillColor: Int?
    val fillOpacity: Double?
    val strokeColor: Int?
    val strokeOpacity: Double?
    val strokeWidth: Int?
    val zIndex: Int?
    val iconResName: String?
}
