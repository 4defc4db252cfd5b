package talnolor

import android.content.Context
import androidx.lifecycle.viewModelScope
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.GeoFeature
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * This map layer shows service area features for the visible map area.
 */
class GeoJsonServiceArea(val context: Context, provider : String) : MapLayer2 {
    private var job: Job? = null
    private val geoFeature = GeoFeature(provider, null, provider)
    override fun attach(viewModel: MapViewModel) {
        // Features are reloaded for every visible rectangle, using its lower-left and upper-right
        // corners. A null result clears the features.
        job = viewModel.viewModelScope.launch {
            viewModel.visibleRects.flowIOer().collect {
                viewModel.setFeatures(geoFeature.loadGeoFeatures(context, listOf(it.lowerLeft, it.upperRight)) ?: emptyList())
            }
        }
    }

    override fun detach(viewModel: MapViewModel) {
        // Collection stops first so no later load can restore features after they are cleared.
        job?.cancel()
        viewModel.setFeatures(emptyList())
    }

}
