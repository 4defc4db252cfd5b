/*
 * Serves a fixed LiveData list as a LocationsProvider whose load hands back each item unchanged,
 * with the retain flag passed through.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData

class LiveListSource<T>(private val liveItems : LiveData<List<T>>, private val retainLast : Boolean) : LocationsProvider<T, T>() {

    override val isRetainLast: Boolean
        get() = retainLast

    override suspend fun load(item: T, context: Context): T {
        return item
    }

    override fun getItems(): LiveData<List<T>> {
        return liveItems
    }
}
