package de.talnolor.maps

/**
 * Told when a camera animation of the map has ended.
 */
fun interface MapAnimationCallback {
    fun animationFinished()
}
