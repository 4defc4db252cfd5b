package talnolor

/**
 * Hands an authentication result to the shop page: its function authenticationResult gets the
 * authentication type, the provider, the result ("token", "no_user", "error" ...) and the token.
 */
class JsResultTask(
    private val bridge: TicketWebFragment,
    private val data: String?,
    private val resultType: String?,
    private val cancelled: String?,
    private val errorCode: String?
) : Runnable {
    override fun run() {
        bridge.webView?.loadUrl(
            "javascript:authenticationResult(" + resultType.toJsonString() + "," +
                errorCode.toJsonString() + "," + cancelled.toJsonString() + "," + data.toJsonString() + ")"
        )
    }
}
