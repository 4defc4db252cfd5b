/*
 * Holds the map's quick-selection groups, walk-circle flag and mode; findTrafficItem scans all
 * groups' items in order for the first with settings id TRAFFIC, else null.
 */
package talnolor

import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem

data class MobilityMapState(
    val featureGroups: List<QuickSelectionGroup>,
    val walkCirclesEnabled: Boolean,
    val currentMode: MapMode,
) {
    fun findTrafficItem(): QuickSelectionItem? {
        return featureGroups
            .flatMap { it.quickSelectionItem }
            .firstOrNull { item -> item.settingsRef?.id == "TRAFFIC" }
    }
}
