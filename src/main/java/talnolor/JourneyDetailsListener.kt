package talnolor

/**
 * Receives the journey loaded with its details, or the error of the load.
 */
interface JourneyDetailsListener : JourneyLoadedCallback {
    fun onLoadingError(error: LoadError)
}
