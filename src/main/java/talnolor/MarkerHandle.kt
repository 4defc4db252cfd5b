package talnolor

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/**
 * A marker shown on the Google map: the app's hold on the renderer's [Marker] (the [delegate]).
 * Two handles of the same marker are equal.
 */
class MarkerHandle(val delegate: Marker) {

    var position: LatLng?
        get() = delegate.position
        set(value) {
            delegate.position = value
        }

    var isVisible: Boolean
        get() = delegate.isVisible
        set(value) {
            delegate.isVisible = value
        }

    fun remove() = delegate.remove()

    override fun equals(other: Any?): Boolean = other is MarkerHandle && other.delegate == delegate

    override fun hashCode(): Int = delegate.hashCode()
}
