/*
 * Supplies the map with favorite locations from the location history. A flow watches the history
 * LiveData and re-checks each favorite with a location search on the IO dispatcher. It emits the
 * growing list of favorites that pass. That flow becomes LiveData and is combined with the current
 * bounding box, so getItems only yields favorites inside the visible area. load turns a chosen
 * favorite into MapData with a higher icon priority, a small z-index bump and a titled marker.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import de.talnolor.android.map.R
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.utils.Result
import de.talnolor.utils.doTillItsTrue
import de.talnolor.utils.livedata.multiMapLiveData
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteLocationsProvider(
        context: Context,
        config: MapConfiguration,
        currentBoundingBox: LiveData<GeoRect>
) : LocationsProvider<Location, MapData>() {

    // Emits the favorites of the location history whose location could be resolved,
    // restarting on every change of the history
    val favoritesFlow: Flow<List<Location>> = flow {
        // The conflated channel keeps only the newest history list, so several changes arriving
        // during a pass lead to a single next pass with the latest data.
        val locationHistoryFlow = Channel<List<HistoryEntry<Location>>>(Channel.CONFLATED)
        val changeObserver = Observer<List<HistoryEntry<Location>>> { locationHistoryFlow.trySend(it) }
        // observeForever must run on the main thread, hence Dispatchers.Main.immediate;
        // distinctUntilChanged keeps an unchanged list from starting a new pass.
        val locationHistory = withContext(Dispatchers.Main.immediate) {
            LocationRegistry.getLocationHistory().liveItems.distinctUntilChanged()
                    .also { it.observeForever(changeObserver) }
        }

        val visibleLocations = mutableListOf<Location>()

        try {
            for (data in locationHistoryFlow) {
                // Clearing and emitting first makes the map drop the old favorites before the new
                // list is checked.
                visibleLocations.clear()
                emit(visibleLocations)
                data.filter { item -> item.isFavorite }.map { listItem -> listItem.data }
                        .forEach { location ->
                            if (withContext(Dispatchers.IO) {
                                        // Its result decides whether the favorite is shown; the
                                        // block returns true only for a Result.Success holding at
                                        // least one match.
                                        doTillItsTrue(3, 10.seconds) {
                                            // Known to the timetable: a search for it gives a match.
                                            val result = HciLocationRepository(context).search(
                                                LocationRequestParams().apply { this.location = location }
                                            )
                                            result is Result.Success && result.data.isNotEmpty()
                                        }
                                    }) {
                                visibleLocations += location
                                emit(visibleLocations)
                            }
                        }
            }
        } finally {
            // The observer must be removed on the main thread, and the collecting coroutine may
            // already be cancelled here, so the removal is launched in GlobalScope; without it the
            // observer would stay registered.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                locationHistory.removeObserver(changeObserver)
            }
        }
    }

    val showFavorites: Boolean = config.showFavorites

    /**
     * The lambda gets the latest favorites and box, either possibly null, and yields an empty list
     * until both exist; for example, favorite A inside the box and B outside gives [A].
     */
    val favoritesLiveData: LiveData<List<Location>> =
            favoritesFlow.asLiveData()
                    .multiMapLiveData(currentBoundingBox) { favorites, boundingBox ->
                        if (favorites != null && boundingBox != null) {
                            favorites.filter { favorite ->
                                boundingBox.contains(favorite.geoPoint)
                            }
                        } else {
                            emptyList()
                        }
                    }

    override fun getItems(): LiveData<List<Location>> = favoritesLiveData

    /**
     * Every LocationParams built for the favorite is marked important, raised by 0.001 in z-index
     * and titled with the favorite's name through a string resource.
     */
    override suspend fun load(item: Location, context: Context): MapData {
        return MapData.fromLocation(
                item,
                LocationParamsType.FAVORITE
        ).apply {
            locations.forEach { locationParams ->
                locationParams.iconPriority = LocationParams.PRIORITY_IMPORTANT
                locationParams.incZIndex(0.001f)
                locationParams.title =
                        context.getString(R.string.haf_map_favorite_marker_description,
                                locationParams.location.name)
            }
        }
    }

}
