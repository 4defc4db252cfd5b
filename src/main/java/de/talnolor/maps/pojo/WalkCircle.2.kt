package de.talnolor.maps.pojo

import talnolor.AppSettings

fun WalkCircle.calculateRadius(): Float {
    // Only an exact zero meter radius falls back to the minute radius.
    return if (meterRadius == 0f) minutesToMeter(minuteRadius) else meterRadius
}

private fun minutesToMeter(minutes: Float): Float {
    val walkSpeed = try {
        AppSettings.instance.preferences.getString("MAP_WALK_CIRCLE_CONVERSION_WALK_SPEED", null)?.toFloat() ?: 3.0f
    } catch (e: Exception) {
        3.0f
    }
    // Speed is taken as km/h: 3 km/h for 10 minutes gives 500 meters.
    return walkSpeed * 1000 / 60 * minutes
}
