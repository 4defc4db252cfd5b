/*
 * Pushes a newly selected product filter level into each tab view model the factory currently
 * holds, skipping any that are null. Nearby refreshes only when the level changes. Location and
 * station receive the level through their observable value. The map rebuilds its quick-selection
 * items so that each is enabled only when its product mask overlaps the level.
 */
package talnolor

class ProductFilterLevelListener(private val tabFactory: StationTableHistoryTabFactory) : ProductSelectionListener {
    override fun onSelectionChanged(productFilterLevel: Int) {
        val nearbyFragment = tabFactory.nearbyFragment
        if (nearbyFragment != null) {
            val nearbyViewModel = nearbyFragment.viewModel
            // An unchanged level skips the refresh.
            if (nearbyViewModel.productFilterLevel != productFilterLevel) {
                nearbyViewModel.productFilterLevel = productFilterLevel
                nearbyViewModel.refresh()
            }
        }
        val locationFragment = tabFactory.locationFragment
        if (locationFragment != null) {
            val locationViewModel = locationFragment.viewModel
            locationViewModel.productFilterLevel.value = productFilterLevel
        }
        val mapViewModel = tabFactory.mapViewModel
        if (mapViewModel != null && mapViewModel.productFilterLevel != productFilterLevel) {
            val mapConfig = mapViewModel.mapConfiguration.value
            val mapState = mapViewModel.mobilityMapState.value
            if (mapConfig != null && mapState != null) {
                val mobilityConfig = mapConfig.mobilityMapConfiguration
                // A missing mobility configuration counts as enabled.
                if (mobilityConfig == null || mobilityConfig.enabled) {
                    // Throws when external product filtering is off, reached only once the level
                    // differs and both the configuration and the state are present.
                    if (!mapConfig.isExternalProductFilterEnabled) throw UnsupportedOperationException("no valid configuration for externalProductFilterEnabled")
                    // The level is stored before the state update, so a later call with the same
                    // level skips this whole block.
                    mapViewModel.productFilterLevel = productFilterLevel
                    val newGroups = mapState.featureGroups.map { group ->
                        group.copy(quickSelectionItem = group.quickSelectionItem.map { item ->
                            val oldRef = item.layerRef
                            val mask = oldRef?.productMask
                            if (mask != null)
                                // Level 0 enables every item; otherwise the bits are ANDed. Level
                                // 6 with mask 4 gives 4 and is enabled, while mask 1 gives 0 and
                                // is disabled. Items without a layer ref or mask stay unchanged.
                                item.copy(isEnabled = productFilterLevel == 0 || productFilterLevel and mask.toInt() != 0)
                            else item
                        })
                    }
                    val featureGroupSource = mapViewModel.mobilityMapState
                    // Publishes a copy of the current state with the new groups; if the current
                    // value is null by now, null is passed.
                    MiscUtils2.updateValue(featureGroupSource, featureGroupSource.value?.copy(featureGroups = newGroups))
                }
            }
        }
        val stationFragment = tabFactory.stationFragment
        if (stationFragment != null) {
            val stationViewModel = stationFragment.viewModel
            stationViewModel.productFilterLevel.value = productFilterLevel
        }
    }
}
