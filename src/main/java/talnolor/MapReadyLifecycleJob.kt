package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.awaitCancellation

import de.talnolor.map.screen.MapScreen

/**
 * Releases the geometry layers and the camera controller of [screen] when
 * [repeatOnLifecycle] for the created state ends at destruction.
 */
class MapReadyLifecycleJob(
    private val lifecycle: Lifecycle,
    private val screen: MapScreen
) {

    suspend fun run() {
        // The suspend function must be called from a coroutine. Geometry layers are released
        // before the camera controller.
        lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            try {
                awaitCancellation()
            } finally {
                screen.geometryLayers.forEach { it.release() }
                screen.cameraController.release()
            }
        }
    }

}
