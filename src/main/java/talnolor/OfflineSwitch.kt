package talnolor

/**
 * Switches a repository between its online and its offline source.
 */
interface OfflineSwitch<T> {

    fun isOffline(): Boolean

    fun setOffline(isOffline: Boolean)

    /** True when the offline source can answer the request. */
    fun isAvailableOffline(details: T): Boolean

    /** True when the online source can answer the request. */
    fun isAvailableOnline(details: T): Boolean
}
