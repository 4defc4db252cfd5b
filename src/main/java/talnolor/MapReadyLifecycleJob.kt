package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import de.talnolor.map.screen.MapScreen

/**
 * Releases the geometry layers and the camera controller of [screen] within
 * [repeatOnLifecycle] for the destroyed state.
 */
class MapReadyLifecycleJob(
    private val lifecycle: Lifecycle,
    private val screen: MapScreen
) {

    suspend fun run() {
        // The suspend function must be called from a coroutine. Geometry layers are released
        // before the camera controller.
        lifecycle.repeatOnLifecycle(Lifecycle.State.DESTROYED) {
            screen.geometryLayers.forEach { it.release() }
            screen.cameraController.release()
        }
    }

}
