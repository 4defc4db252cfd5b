package talnolor

/**
 * A push subscription made from a connection request: its alerts follow the connections that
 * [reqParams] asks for.
 */
interface PushAbo {
    var reqParams: RequestParams
}
