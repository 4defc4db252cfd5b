/*
 * Reads the feature repository, the application and the zoom from the map view model and camera
 * event. It then runs GeoFeaturesUpdateContinuation in the background context and suspends until
 * that finishes.
 */
package talnolor

import android.app.Application
import de.talnolor.data.GeoPoint
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.events.CameraEvent
import kotlinx.coroutines.withContext

suspend fun runCameraEventSuspendLambda(viewModel: MapViewModel, sceneKey: MobilityMapState, cameraEvent: CameraEvent, points: List<GeoPoint>) {
	val repository = viewModel.featureRepository
	val app = viewModel.getApplication<Application>()
	// Zoom is truncated, so 14.7 becomes 14; a missing zoom is passed as -1.
	val zoom = cameraEvent.zoom?.toInt() ?: -1
	withContext(CoroutineContexts.background, GeoFeaturesUpdateContinuation(sceneKey, repository, zoom, app, points))
}
