package talnolor

/**
 * Passes the course of a push subscription's deletion on to an [ActionCallback], such as the
 * push center's loading dialog: started, completed or failed with a message.
 */
class DeleteCallback(private val callback: ActionCallback) : PushCallback {

    override fun onStart() {
        callback.onLoadingStarted()
    }

    override fun onSuccess() {
        callback.onComplete()
    }

    override fun onError(message: CharSequence) {
        callback.onError(message)
    }
}
