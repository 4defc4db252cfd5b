/*
 * Posts to the merged live data whether location search is enabled. The config flag alone is
 * enough; otherwise the map must be visible and either search must be visible or the layout must
 * be a tablet, with null values counting as false.
 */
package de.talnolor.map.viewmodel

import de.talnolor.utils.AppUtils
import androidx.lifecycle.MediatorLiveData as MergedLiveData
import talnolor.LiveDataUtils

class LocationSearchEnabledLambda(val result: MergedLiveData<Boolean>, val viewModel: MapViewModel) : () -> Unit {
    override fun invoke() {
        LiveDataUtils.postToUiThreadNow(
            result, viewModel.mapConfigLiveData.value?.isLocationSearchEnabled == true ||
                    (viewModel.mapVisible.value == true && (viewModel.searchVisible.value == true || AppUtils.isTabletLayout))
        )
    }
}
