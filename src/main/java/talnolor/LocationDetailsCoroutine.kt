package talnolor

import de.talnolor.data.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

/**
 * Coroutine that requests location details in the background.
 *
 * @property location Selected location
 */
class LocationDetailsCoroutine(
    private val flyoutProvider: LocationFlyoutProvider,
    private val location: Location
) {

    /**
     * Starts loading location details for a single location.
     *
     * @return true on success, false otherwise
     */
    suspend fun invokeSuspend(scope: CoroutineScope): Boolean {
        // Started before the request, so the call takes at least 250 ms even when the request
        // returns sooner.
        val delayJob = scope.async {
            delay(250)
        }

        val context = flyoutProvider.context
        val contextRef = ApplicationContextRef(context)
        val zoomValue = flyoutProvider.mapViewModel.zoom.value
        // A null zoom passes a null level. Fractional zoom is truncated, for example 14.8 becomes
        // 14.
        val zoomLevel = zoomValue?.toInt()
        val detailsShown = sendLocationRequestWithOptions(context, location, contextRef, null, zoomLevel, true)

        // Waiting here enforces the minimum duration before the result is returned.
        delayJob.await()

        return detailsShown
    }

}
