package talnolor

import android.hardware.SensorManager
import de.talnolor.maps.utils.FollowCurrentPositionHandler
import de.talnolor.positioning.BearingProvider

/**
 * Marks the follow handler while the compass is unreliable, so its bearing is not trusted.
 */
class FollowCompassAccuracyListener(private val handler: FollowCurrentPositionHandler) :
    BearingProvider.CompassAccuracyListener {

    override fun onCompassAccuracyChanged(accuracy: Int) {
        handler.pendingFlag = accuracy <= SensorManager.SENSOR_STATUS_UNRELIABLE
    }
}
