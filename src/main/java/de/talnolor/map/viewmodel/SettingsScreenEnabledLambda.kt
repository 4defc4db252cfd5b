/*
 * Posts true to the merged live data only when settings and the map are both visible and the
 * config enables the settings screen; any null value gives false.
 */
package de.talnolor.map.viewmodel

import talnolor.LiveDataUtils
import androidx.lifecycle.MediatorLiveData as MergedLiveData

class SettingsScreenEnabledLambda(val result: MergedLiveData<Boolean>, val viewModel: MapViewModel) : () -> Unit {
    override fun invoke() {
        LiveDataUtils.postToUiThreadNow(
            result, viewModel.settingsVisible.value == true && viewModel.mapVisible.value == true && viewModel.mapConfigLiveData.value?.isSettingsScreenEnabled == true
        )
    }
}
