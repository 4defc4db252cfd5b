package talnolor

import com.google.android.gms.maps.model.TileOverlay

/**
 * A tile layer shown on the Google map: the app's hold on the renderer's [TileOverlay] (the
 * [delegate]), used to refresh, show, hide or remove the layer.
 */
class TileOverlayWrapper(val delegate: TileOverlay) {

    var isVisible: Boolean
        get() = delegate.isVisible
        set(value) {
            delegate.isVisible = value
        }

    var zIndex: Float
        get() = delegate.zIndex
        set(value) {
            delegate.zIndex = value
        }

    var transparency: Float
        get() = delegate.transparency
        set(value) {
            delegate.transparency = value
        }

    /** Drops the cached tiles, so they are loaded again. */
    fun clearTileCache() = delegate.clearTileCache()

    fun remove() = delegate.remove()
}
