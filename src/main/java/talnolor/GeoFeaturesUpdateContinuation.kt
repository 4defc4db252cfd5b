package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.maps.pojo.GeoFeature

/**
 * Loads the geo features of the enabled quick selection layers that are visible at the zoom level
 * and publishes the geometries of all visible features after each change.
 */
suspend fun updateGeoFeatures(
    mobilityMapState: MobilityMapState,
    geoFeaturesProvider: GeoFeaturesProvider,
    zoomLevel: Int,
    context: Context,
    entries: List<GeoPoint>
) {

    // An item counts only if it is enabled itself and in its group, and has a layer whose zoom
    // range includes zoomLevel. A missing bound is open, so min 12 with no max covers 12 and
    // above.
    mobilityMapState.featureGroups.flatMap { group ->
        group.quickSelectionItem.filter { item -> !(!item.isEnabled || !group.isItemEnabled(item)) }
    }.filter { item ->
        item.layerRef?.let { layer ->
            ((layer.maxZoomlevel ?: Int.MAX_VALUE) >= zoomLevel) &&
                    ((layer.minZoomlevel ?: 0) <= zoomLevel)
        } ?: false
    }.mapNotNull { it.layerRef?.geoFeature }.let { geoFeatures ->
        with(geoFeaturesProvider.visibleGeoFeatures) {
            keys.minus(geoFeatures.map(GeoFeature::id).toSet()).let { retainedTileKeys ->
                keys.removeAll(retainedTileKeys)
            }.also { geoFeaturesProvider.flow.emit(geoFeaturesProvider.visibleGeoFeatures.values.flatten()) }

            // Each loaded feature is emitted at once, so the map fills in as loads finish. A null
            // load leaves its key unset.
            geoFeatures.forEach { feature ->
                loadGeoFeatures(feature, context, entries)?.let { entry ->
                    put(feature.id, entry)
                    geoFeaturesProvider.flow.emit(geoFeaturesProvider.visibleGeoFeatures.values.flatten())
                }
            }
        }
    }
}
