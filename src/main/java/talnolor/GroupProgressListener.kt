package talnolor

import de.talnolor.utils.AppUtils

/**
 * Passes the download progress that [NetworkMapCache] reports on to the network map list
 * ([GroupAdapter]) while the list is bound to the service (see [ListenerServiceConnection]).
 */
class GroupProgressListener(override val adapter: GroupAdapter) : ListenerAdapter, GroupAdapter.ItemListener {
    override fun onUpdated(values: Map<String, Int>) {
        val progress = HashMap(values)
        // The service reports from its own thread; the list changes on the main thread.
        AppUtils.runOnUiThread(Runnable {
            adapter.progress = progress
            adapter.notifyItemRangeChanged(0, adapter.itemCount, GroupAdapter.CHANGE_PAYLOAD)
        })
    }
}
