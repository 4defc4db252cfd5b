package de.talnolor.data

import de.talnolor.proguard.KeepFields

/**
 * A map layer the server offers (base map or overlay): where its tiles come from and where and
 * how it is shown.
 */
@KeepFields
class MapLayer(
    val id: String,
    val name: String? = null,
    val url: String? = null,
    val hosts: String? = null,
    val notice: String? = null,
    val minZoomLevel: Int? = null,
    val maxZoomLevel: Int? = null,
    val boundingBox: GeoRect? = null,
    val boundingBoxMax: GeoRect? = null,
    /** Opacity in percent. */
    val alpha: Int? = null,
    /** Whether the layer is shown before the user chooses. */
    val isEnabled: Boolean = false
)
