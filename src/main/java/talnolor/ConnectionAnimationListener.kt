package talnolor

import android.animation.ValueAnimator
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import de.talnolor.map.viewmodel.MapViewModel

/**
 * On every animation frame, the shown map entry of the connection is redrawn with a shape derived
 * from the current animated value.
 */
class ConnectionAnimationListener(val mapViewModel: MapViewModel, val connection: Connection) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val update = ShapeWidthMapper(animation)
        // the map entry of the animated connection is removed and drawn again with the updated shape
        val entry = mapViewModel.mapDataFlow.value.firstOrNull { it.key.key == connection }
        // While the connection is not on the map, frames do nothing.
        if (entry != null) {
            mapViewModel.removeFromMap(entry.key.key)
            mapViewModel.viewModelScope.launch { updateMapDataEntry(mapViewModel, entry, update) }
        }
    }
}
