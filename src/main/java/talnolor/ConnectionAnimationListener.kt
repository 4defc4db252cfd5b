package talnolor

import android.animation.ValueAnimator

import de.talnolor.map.viewmodel.MapViewModel

/**
 * On every animation frame, the shown map entry of the connection is redrawn with a shape derived
 * from the current animated value.
 */
class ConnectionAnimationListener(val mapViewModel: MapViewModel, val connection: Connection) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val update = ShapeWidthMapper(animation)
        // the map entry of the animated connection is removed and drawn again with the updated shape
        val entry = (mapViewModel.shownMapData.value as Iterable<MapDataEntry>).firstOrNull { it.data.origin == connection }
        // While the connection is not on the map, frames do nothing.
        if (entry != null) {
            mapViewModel.removeFromMap(entry.data.origin)
            CoroutineLaunchers.launchWithDefaults(ViewModelScopes.scopeOf(mapViewModel), null, 0, ConnectionShapeUpdateTask(mapViewModel, entry, update, null), 3, null)
        }
    }
}
