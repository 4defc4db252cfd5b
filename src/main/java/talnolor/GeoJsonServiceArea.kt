/*
 * Shows a service-area layer on a map view model. While attached, each visible rectangle the map
 * emits loads GeoJSON features for its lower-left and upper-right corners and replaces the
 * displayed features, or clears them if loading yields null. Removing the layer cancels the
 * collection and empties the features.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.viewModelScope
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.GeoFeature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class GeoJsonServiceArea(val context: Context, provider : String) : ServiceAreaLayer {
    private var job: Job? = null
    private val geoFeature = GeoFeature(provider, null, provider)
    override fun attachTo(viewModel: MapViewModel) {
        job = viewModel.viewModelScope.launch {
            viewModel.visibleRects.flowOn(Dispatchers.IO).collect {
                viewModel.setFeatures(loadGeoFeatures(geoFeature, context, listOf(it.lowerLeft, it.upperRight)) ?: emptyList())
            }
        }
    }

    override fun removeFrom(viewModel: MapViewModel) {
        job?.cancel()
        viewModel.setFeatures(emptyList())
    }

}
