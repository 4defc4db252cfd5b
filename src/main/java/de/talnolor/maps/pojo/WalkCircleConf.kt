/*
 * Holds serializable settings, two flags, an icon name and WalkCircle entries, with defaults for
 * omitted fields.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class WalkCircleConf(
    var enabled: Boolean = true,
    var showToggleButton: Boolean = true,
    var iconResName: String = "haf_map_walkrange",
    var circles: List<WalkCircle> = listOf()
)
