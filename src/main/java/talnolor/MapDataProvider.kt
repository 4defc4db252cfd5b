package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.talnolor.maps.data.MapData

/**
 * Supplies the map data of a map screen: while attached it reports the data to add to and to
 * remove from the map.
 */
interface MapDataProvider {
    fun attach(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (Set<MapData>) -> Unit,
        onItemsRemoved: (Set<MapData>) -> Unit
    )

    fun release()
}
