/*
 * Links a ProviderListenerHolder to a bound service's NetworkMapEntry. On connect, its listener
 * joins the entry's cache listeners and the entry is kept as callback; on disconnect, both steps
 * are undone.
 */
package talnolor

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class ListenerServiceConnection : ServiceConnection {
    val holder : ProviderListenerHolder

    constructor(holder : ProviderListenerHolder){
        this.holder = holder
    }

    override fun onServiceConnected(name : ComponentName?, binder : IBinder?){
        val entry : NetworkMapCache.NetworkMapEntry? = binder as? NetworkMapCache.NetworkMapEntry
        if(entry != null) {
            val listener : ListenerAdapter = this.holder.providerListener
            entry.cache.listeners.add(listener)
            this.holder.callback = entry
            // providerListener must also be a GroupAdapter.ItemListener; every row is then rebound
            // with CHANGE_PAYLOAD.
            val adapter = (this.holder.providerListener as GroupAdapter.ItemListener).adapter
            adapter.notifyItemRangeChanged(0, adapter.itemCount, GroupAdapter.CHANGE_PAYLOAD)
        }
    }

    override fun onServiceDisconnected(name : ComponentName?){
        this.holder.callback?.cache?.listeners?.remove(this.holder.providerListener)
        this.holder.callback = null
    }
}
