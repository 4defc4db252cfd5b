package talnolor

/**
 * Told of the error a request ended with.
 */
fun interface ErrorCallback {
    fun onError(error: LoadError)
}
