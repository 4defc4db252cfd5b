/*
 * Rebuilds a push abo's request params once a connection load ends, then calls updateConnection
 * and notifies the callback, in that order.
 */
package talnolor

import de.talnolor.data.ConnectionPushAbo

class ConnectionPushAboListener(
    private val pushAbo: PushAbo,
    private val callback: PushAbo.ResultCallback
) : PushConnectionLoader.Listener {

    override fun onLoaded(connection: Connection, requestParams: RequestParams) {
        // The passed requestParams is ignored; the abo must be a ConnectionPushAbo, or the cast
        // throws ClassCastException.
        val storedRequestParams =
            RequestParams.forConnection((pushAbo.abo as ConnectionPushAbo).getReqParams(), connection)
        pushAbo.requestParams = storedRequestParams
        pushAbo.updateConnection()
        pushAbo.notifyCallback(callback)
    }

    override fun onFailed() {
        val storedRequestParams = RequestParams(
            (pushAbo.abo as ConnectionPushAbo).getReqParams()
        )
        pushAbo.requestParams = storedRequestParams
        pushAbo.updateConnection()
        pushAbo.notifyCallback(callback)
    }
}
