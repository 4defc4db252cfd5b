package talnolor

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The service of the network map list (bound by [NetworkMapFragment]): keeps the download
 * progress of the network maps and tells the bound list of it.
 */
class NetworkMapCache : Service() {

    /** Told of the progress values whenever one changes, by network map id. */
    interface NetworkMapListener {
        fun onUpdated(values: Map<String, Int>)
    }

    /** Told when loading a network map failed. */
    interface LoadCallback {
        fun onError(error: LoadError)
    }

    /** The binder handed to clients: gives them the service. */
    inner class NetworkMapEntry : Binder() {
        val cache: NetworkMapCache
            get() = this@NetworkMapCache
    }

    /** The progress of the network maps being loaded, by network map id. */
    val updateValues: MutableMap<String, Int> = ConcurrentHashMap()

    val listeners: MutableList<NetworkMapListener> = CopyOnWriteArrayList()

    val callbacks: MutableList<LoadCallback> = CopyOnWriteArrayList()

    /** True while a network map is being loaded. */
    @Volatile
    var loading = false
        private set

    /** True while a client is bound. */
    @Volatile
    var active = false
        private set

    private val entry = NetworkMapEntry()

    override fun onBind(intent: Intent?): IBinder {
        active = true
        return entry
    }

    override fun onUnbind(intent: Intent?): Boolean {
        active = false
        return super.onUnbind(intent)
    }

    companion object {
        @JvmStatic
        fun setLoading(cache: NetworkMapCache, loading: Boolean) {
            cache.loading = loading
        }

        @JvmStatic
        fun setActive(cache: NetworkMapCache, active: Boolean) {
            cache.active = active
        }
    }
}
