package talnolor

/**
 * A held request that can be set anew from its current values.
 */
interface RefreshableRequest {

    fun refreshRequest()
}
