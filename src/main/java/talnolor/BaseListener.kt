package talnolor

/**
 * A listener of a request service ([BaseRequestService]): told when the request failed, finished or
 * was cancelled. The results themselves reach the sub-interfaces (e.g. [EventHandler]).
 */
interface BaseListener {
    fun onError(error: LoadError?)

    fun onFinish()

    fun onCancel()
}
