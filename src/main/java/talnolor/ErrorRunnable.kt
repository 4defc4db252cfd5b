/*
 * Turns the exception into a request error carrying the line information message and passes it to
 * the loader's result callback.
 */
package talnolor

import de.talnolor.common.R
import de.talnolor.utils.toRequestError

open class ErrorRunnable(private val callback: ErrorCallback, private val error: Exception) : Runnable {

    override fun run() {
        (callback as LineInfoLoader.RequestErrorHandler).resultCallback.onError(
            error.toRequestError(
                callback.loader.context.getString(R.string.haf_error_linfo_msg)
            )
        )
    }
}
