package talnolor

import android.content.Context

/**
 * Runs a subscription (abo) request; its [AboCallback] reports failures through [context], which
 * is null once the screen is gone.
 */
open class AboRequestHandler(var context: Context?) {

    open inner class AboCallback {
        val handler: AboRequestHandler get() = this@AboRequestHandler
    }
}
