package talnolor

import java.lang.ref.WeakReference

/**
 * Shows the reachability area just calculated for [layer] on its map and tells [listener] (if it
 * is still there) that it worked (see [MultiTaskRunnable4], type 6). Runs on the UI thread.
 */
class TwoArgRunnable(
    val layer: ReachabilityLayer,
    val listener: WeakReference<ReachabilityLayer.ResultListener>?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            else -> {
                // A layer shown before is replaced by the new one.
                layer.layer?.let { layer.mapComponent.removeLayer(it) }
                val tiles = layer.ReachabilityTileProvider()
                tiles.enabled = true
                layer.layer = tiles
                layer.mapComponent.addLayer(tiles)
                listener?.get()?.onResult(true)
            }
        }
    }
}
