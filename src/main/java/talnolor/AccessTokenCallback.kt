package talnolor

/**
 * Receives the access token the ticket shop library issues for a provider.
 */
interface AccessTokenCallback {
    fun onAccessToken(provider: String?, token: String?) {}
}
