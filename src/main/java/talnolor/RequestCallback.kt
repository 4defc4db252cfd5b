package talnolor

/**
 * Told how a request ended: cancelled, failed with a [LoadError], or finished.
 */
interface RequestCallback {
    fun onCancel()

    fun onError(requestError: LoadError)

    fun onFinished()
}
