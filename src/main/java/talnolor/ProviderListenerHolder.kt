/*
 * Pairs a listener adapter with a lazily created connection that references this holder.
 */
package talnolor

class ProviderListenerHolder(providerListener: ListenerAdapter) {
    val provider by lazy { ListenerServiceConnection(this) }
    val providerListener: ListenerAdapter = providerListener
    var callback: NetworkMapCache.NetworkMapEntry? = null
}
