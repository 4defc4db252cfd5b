package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.Location
import de.talnolor.utils.Result
import de.talnolor.utils.SimpleCurrentPositionResolver
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The stations around [location] (type 98: around the current position), searched online; with a
 * [productFilterLevel] other than 0 only stations served by one of its product classes are kept.
 */
class NearbyStationViewModel(application: Application) : AndroidViewModel(application) {

    var location: Location? = null

    /** Bit mask of product classes; 0 keeps every station. */
    var productFilterLevel: Int = 0

    private val stationsSource = MutableLiveData<List<Location>>()
    val stations: LiveData<List<Location>> = stationsSource

    private val loadingSource = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingSource

    private var search: Job? = null

    /** Searches the stations again; the position is looked up first for the current position. */
    fun refresh() {
        val center = location ?: return
        if (center.type == Location.TYP_CURRENT_POS) {
            SimpleCurrentPositionResolver(getApplication<Application>()).getLastPosition { positioning ->
                val point = positioning?.point
                // Without a known position there is nothing to search around.
                if (point != null) {
                    viewModelScope.launch { search(Location(center.name, point.longitudeE6, point.latitudeE6)) }
                } else {
                    stationsSource.postValue(emptyList())
                }
            }
        } else {
            search(center)
        }
    }

    private fun search(center: Location) {
        search?.cancel()
        search = viewModelScope.launch {
            loadingSource.value = true
            // A ring search around the location for stops (flags 4).
            val params = LocationRequestParams().apply {
                this.location = center
                flags = 4
            }
            val result = HciLocationRepository(getApplication()).search(params)
            val level = productFilterLevel
            stationsSource.value = if (result is Result.Success) {
                result.data.filter { station -> level == 0 || station.getProducts().any { it.productClass and level != 0 } }
            } else {
                emptyList()
            }
            loadingSource.value = false
        }
    }
}
