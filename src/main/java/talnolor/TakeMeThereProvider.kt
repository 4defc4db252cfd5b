/*
 * Turns the store's live list of take-me-there items into a live list of only those whose location
 * lies inside the current map box, and loads map data for one chosen item. getItems hands that
 * filtered list to the LocationsProvider base, and isEnabled reports the configuration's
 * showTakeMeThere flag, which is read once when the provider is built.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import de.talnolor.data.GeoRect
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.utils.livedata.multiMapLiveData

/**
 * Offers the stored take-me-there items that lie in the map's current box as map locations.
 */
class TakeMeThereProvider(
    config: MapConfiguration,
    currentBoundingBox: LiveData<GeoRect>
) : LocationsProvider<TakeMeThereItem, MapData>() {

    /**
     * The lambda gets the store's list and the current box. While either is null it returns an
     * empty list, never null; otherwise it keeps only the items whose geo point the box contains.
     */
    val takeMeThereItems: LiveData<List<TakeMeThereItem>> = TakeMeThereStore.getInstance().getAllLive().multiMapLiveData(
        currentBoundingBox,
        { list, boundingBox ->
            list?.let { takeMeThereItems ->
                boundingBox?.let {
                    takeMeThereItems.filter { takeMeThereItem -> boundingBox.contains(takeMeThereItem.location.geoPoint) }
                }
            }.orEmpty()
        }
    )

    val showTakeMeThere = config.showTakeMeThere

    fun isEnabled(): Boolean {
        return showTakeMeThere
    }

    override fun getItems(): LiveData<List<TakeMeThereItem>> {
        return takeMeThereItems
    }

    override suspend fun load(item: TakeMeThereItem, context: Context): MapData {
        return MapData.fromTakeMeThere(context, item)
    }
}
