package talnolor

import android.content.Context

/**
 * Gives the connection of a reminder ([reminder]) and its request to a [Callback], for the
 * connection details. The reminder carries its connection, so nothing runs in the background and
 * [getFilter] has no request to cancel.
 */
class ConnectionDetailsLoader(val context: Context, val reminder: AlarmType) {

    /** Learns the loaded connection, or that there is none. */
    interface Callback {
        fun onConnectionLoaded(connection: Connection?, requestParams: RequestParams?)

        fun onLoadFailed()
    }

    /** The running request, which a cancelled loading dialog cancels; null when none runs. */
    fun getFilter(): BaseRequestService.Listener? = null

    fun loadConnection(callback: Callback) {
        val connection = reminder.connection
        if (connection == null) {
            callback.onLoadFailed()
        } else {
            callback.onConnectionLoaded(connection, reminder.requestParams)
        }
    }
}
