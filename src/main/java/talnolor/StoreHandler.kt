package talnolor

import android.os.Handler
import android.os.HandlerThread

/**
 * The one background thread that writes the stores, so that their writes land in the order they
 * were posted.
 */
object StoreHandler {
    @JvmField
    val handler = Handler(HandlerThread("StoreHandler").apply { start() }.looper)
}
